/*
 * Retrofit service that form-posts the caller's map to api.php and returns the activity data.
 */
package cn.v6.suer.ads.api

import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 活动配置与数据，接口由参数 padapi 选择；返回原文 JSON
 */
interface ActivitiesApi {
    @FormUrlEncoded
    @POST("api.php")
    fun getActivities(@FieldMap map: Map<String, String>): Observable<String>
}
