/*
 * A form-encoded POST in which each map entry becomes a form field. The reply is parsed into
 * HttpContentBean<String> so that an observer can check its flag.
 */
package cn.v6.v6library.api

import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 广告归因上报，接口由参数 padapi 选择
 */
interface HUAWEIApi {
    @FormUrlEncoded
    @POST("api.php")
    fun upLoadAdvBehavior(@FieldMap map: Map<String, String>): Observable<HttpContentBean<String>>
}
