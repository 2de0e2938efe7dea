/*
 * Retrofit service that form-posts the caller's fields to a fixed order-status endpoint on
 * api.php.
 */
package cn.v6.recharge.api

import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 查询订单状态；返回原文 JSON。padapi 写在地址上，只传 orderid 的调用也能到达该接口
 */
interface OrderStatusApi {
    @FormUrlEncoded
    @POST("api.php?padapi=coop-mobile-payOrderstatusV2.php")
    fun getOrderStatus(@FieldMap map: Map<String, String>): Observable<String>
}
