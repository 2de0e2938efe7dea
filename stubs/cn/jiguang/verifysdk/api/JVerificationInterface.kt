// Stand-in for JiGuang JVerification one-click login (a sign-in service that can't be had here).
package cn.jiguang.verifysdk.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

/**
 * One-click login is unavailable (no operator can verify this device's number) unless a test's own
 * call of [setAvailable] gives a masked number and its operator. Then preLogin answers 7000 with
 * them and loginAuth 6000 with a fresh login token; otherwise 7001 and 6001. Every answer comes
 * through the listener on the main thread.
 */
object JVerificationInterface {

    private var securityNum: String? = null
    private var operator: String? = null

    /** Set only by tests; a null number makes verification unavailable again. */
    @JvmStatic
    fun setAvailable(securityNum: String?, operator: String?) {
        this.securityNum = securityNum
        this.operator = operator
    }

    private fun onMain(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    fun init(context: Context, callback: RequestCallback<String>) {
        onMain { callback.onResult(8000, "init success") }
    }

    fun checkVerifyEnable(context: Context): Boolean = securityNum != null

    fun preLogin(context: Context, timeout: Int, listener: PreLoginListener) {
        onMain {
            if (checkVerifyEnable(context)) {
                listener.onResult(7000, "preLogin success", operator, securityNum)
            } else {
                listener.onResult(7001, "preLogin failed", null, null)
            }
        }
    }

    fun loginAuth(context: Context, timeout: Int, listener: VerifyListener) {
        onMain {
            if (checkVerifyEnable(context)) {
                listener.onResult(6000, UUID.randomUUID().toString(), operator)
            } else {
                listener.onResult(6001, "fetch loginToken failed", null)
            }
        }
    }
}
