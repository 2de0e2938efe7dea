// Stand-in for JVerification's VerifyListener (a sign-in service that can't be had here).
package cn.jiguang.verifysdk.api

fun interface VerifyListener {
    /** code 6000 on success, with the login token as content. */
    fun onResult(code: Int, content: String?, operator: String?)
}
