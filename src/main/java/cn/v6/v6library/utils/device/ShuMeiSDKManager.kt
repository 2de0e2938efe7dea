/*
 * Returns a device id from the SmAntiFraud SDK and keeps a backup copy of it in LocalKVDataStore.
 * When the SDK returns null, the last backed-up value is used instead, or an empty string if none
 * was ever saved.
 */
package cn.v6.v6library.utils.device

import cn.v6.v6library.utils.LocalKVDataStore
import cn.v6.v6library.utils.LogUtils
import com.ishumei.smantifraud.SmAntiFraud

/**
 * module：SDK管理类
 *
 */
object ShuMeiSDKManager {

    /**
     * 保存deviceId
     */
    private fun updateShuMeiSDKDeviceId(deviceId: String){
        LocalKVDataStore.put("ShuMeiSDKDeviceId",deviceId)
    }
    /**
     * 获取deviceId
     */
    private fun getShuMeiSDKDeviceId():String{
        return LocalKVDataStore["ShuMeiSDKDeviceId",""] as String
    }

    fun getDeviceId(): String {
        var deviceId = SmAntiFraud.getDeviceId()
        if(null == deviceId){
            deviceId =getShuMeiSDKDeviceId()
            LogUtils.wToFile("ShuMeiSDKManager1:null == deviceId;deviceId==$deviceId")
        }else{
            LogUtils.wToFile("ShuMeiSDKManager2;deviceId==$deviceId")
            // Any id longer than 89 characters is replaced by the fixed text "smPassKey" before it
            // is backed up and returned.
            if(deviceId.length>89){
                deviceId = "smPassKey"
            }
            //备份 deviceId
            updateShuMeiSDKDeviceId(deviceId)
        }
        return deviceId
    }
}
