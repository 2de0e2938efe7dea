/*
 * Retrofit service whose single call form-posts the caller's map to api.php to create a recharge
 * order.
 */
package cn.v6.recharge.api

import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 生成充值订单，接口由参数 padapi 选择；返回原文 JSON
 */
interface MakeOrderApi {
    @FormUrlEncoded
    @POST("api.php")
    fun makeOrder(@FieldMap map: Map<String, String>): Observable<String>
}
