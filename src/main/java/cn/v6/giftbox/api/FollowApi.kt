/*
 * Declares one form-encoded Retrofit POST whose map entries become the form fields; the reply
 * comes as an Observable of HttpContentBean wrapping a UserBean.
 */
package cn.v6.giftbox.api

import cn.v6.giftbox.bean.UserBean
import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 查询当前用户是否关注了 tuid
 */
interface FollowApi {
    @FormUrlEncoded
    @POST("api.php?padapi=coop-mobile-getFollowState.php")
    fun followApi(@FieldMap params: Map<String, String>): Observable<HttpContentBean<UserBean>>
}
