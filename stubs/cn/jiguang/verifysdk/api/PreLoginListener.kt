// Stand-in for JVerification's PreLoginListener (a sign-in service that can't be had here).
package cn.jiguang.verifysdk.api

abstract class PreLoginListener {
    /** code 7000 on success, with the operator ("CM", "CU", "CT") and the masked phone number. */
    abstract fun onResult(code: Int, content: String?, operator: String?, secuityNum: String?)
}
