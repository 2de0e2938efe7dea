/*
 * Reports ad install attribution for the huawei channel by gathering device identifiers and login
 * credentials, signing them, and encrypting the timing and callback values. The resulting map is
 * posted through the Gson-converting async client on the IO scheduler.
 */
package cn.v6.v6library.request

import cn.v6.v6library.api.HUAWEIApi
import cn.v6.v6library.bean.HttpContentBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.socket.common.SocketUtil
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.MD5Utils
import cn.v6.v6library.utils.UserInfoUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class HUAWEIUseRequest {
    fun upLoadAdvBehavior(downTm:String,insTm:String,callback:String): Observable<HttpContentBean<String>> {
        val map: MutableMap<String, String> = HashMap()
        // The sign is the MD5 of UUID, number, MAC and download time concatenated in this order,
        // so reordering them changes the sign.
        val signStr = AppInfoUtils.getUUID() + AppInfoUtils.getNumber() + AppInfoUtils.getMac() + downTm
        LogUtils.d("HuaweiChannelHook", "signStr :" + signStr + ", logiuid: " + UserInfoUtils.getLoginUID() + "adch: huawei" + " ,callback: $callback ," +
                "downTm: $downTm ," +
                "insTm: $insTm")
        map.put("padapi", "cooperate-clientad-clientAdUpAttrInfo.php")
        map.put("adch","huawei")
        map.put("idfa","")
        map.put("logiuid",UserInfoUtils.getLoginUID())
        map.put("encpass",Provider.readEncpass())
        map.put("sign", MD5Utils.getMD5Str(signStr))
        // The timing and callback values are sent encrypted, while the sign is built from the
        // plain download time.
        map.put("downTm", SocketUtil.encryptContent(downTm))
        map.put("insTm", SocketUtil.encryptContent(insTm))
        map.put("callback", SocketUtil.encryptContent(callback))
        return RetrofitUtils.getAsyncRetrofit(RetrofitUtils.RetrofitConverter.GSON, UrlStrs.URL_MOBILE).create(HUAWEIApi::class.java).upLoadAdvBehavior(map).subscribeOn(Schedulers.io())
    }
}
