/*
 * Holds one listener and asks the LD SDK for the OAID on each getNewOAID call. A null OAID is
 * passed on as "".
 */
package cn.v6.v6library.utils.sdkInfo

import com.qihoo360.ld.sdk.LDSdk

/**
 * 通过 LD SDK 获取新 OAID，结果在主线程回调
 */
class LDSdkInfo {

    interface OnGetOAIDListener {
        fun onSuccess(newOaid: String)
    }

    private var listener: OnGetOAIDListener? = null

    fun setListener(listener: OnGetOAIDListener) {
        this.listener = listener
    }

    fun getNewOAID() {
        // The listener is read when the result arrives. If no listener has been set by then, the
        // result is dropped.
        LDSdk.getOAID { listener?.onSuccess(it ?: "") }
    }
}
