package cn.v6.v6library.utils.device

import android.content.Context
import com.qihoo360.ld.sdk.LDSdk

/**
 * 设备标识（OAID）获取，结果在主线程回调
 */
class MdidManager {

    interface onDeviceIdUpdateListener {
        fun onUpdateUUid(uuid: String)
    }

    /**
     * Calls back once with the device's OAID from the LD SDK, "" when the device has none.
     */
    fun getDeviceId(context: Context, listener: onDeviceIdUpdateListener) {
        LDSdk.getOAID { listener.onUpdateUUid(it ?: "") }
    }
}
