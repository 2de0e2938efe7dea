// Stand-in for JVerification's RequestCallback (a sign-in service that can't be had here).
package cn.jiguang.verifysdk.api

fun interface RequestCallback<T> {
    fun onResult(code: Int, msg: T)
}
