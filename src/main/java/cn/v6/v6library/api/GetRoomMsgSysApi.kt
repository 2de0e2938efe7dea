/*
 * A Retrofit GET call. The map's entries are added as query parameters after the fixed padapi, and
 * the body is returned as a raw String.
 */
package cn.v6.v6library.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 房间系统消息；返回原文
 */
interface GetRoomMsgSysApi {
    @GET("api.php?padapi=coop-mobile-getRoomMsgSys.php")
    fun getGetRoomMsgSys(@QueryMap map: Map<String, String>): Observable<String>
}
