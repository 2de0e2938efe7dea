/*
 * Declares one form-encoded Retrofit POST to api.php. The padapi query value picks the server
 * action, the map supplies the form fields, and the reply wraps a GiftBallonIdBean.
 */
package cn.v6.giftbox.api

import cn.v6.giftbox.bean.GiftBallonIdBean
import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 礼物盒相关接口，padapi 选择接口
 */
interface GiftBoxApi {
    @FormUrlEncoded
    @POST("api.php")
    fun getGiftBallonIds(
        @Query("padapi") padapi: String,
        @FieldMap params: Map<String, String>
    ): Observable<HttpContentBean<GiftBallonIdBean>>
}
