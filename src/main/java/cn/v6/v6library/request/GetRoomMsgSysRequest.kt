/*
 * Builds an Observable that fetches the room system message body as a raw string from the mobile
 * endpoint, sending the caller's timestamp as the single parameter "t".
 */
package cn.v6.v6library.request

import cn.v6.v6library.api.GetRoomMsgSysApi
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * 获取系统消息体
 */
class GetRoomMsgSysRequest {
    companion object {
        protected const val TAG = "GetRoomMsgSysEngine"
        fun getRoomMsgSys(timestamp: String): Observable<String> {
            val map = HashMap<String, String>()
            map.put("t", timestamp)
            // The STRING converter leaves the response unparsed, downstream operators run on the
            // IO scheduler, and disposal is only logged.
            return RetrofitUtils.getRetrofit(RetrofitUtils.RetrofitConverter.STRING, UrlStrs.URL_MOBILE).create(GetRoomMsgSysApi::class.java).getGetRoomMsgSys(map).doOnDispose(
                    {
                        LogUtils.d("LotteryHandleViewModel", "doOnDispose")
                    }).observeOn(Schedulers.io())
        }
    }
}
