package cn.v6.gift.api

import cn.v6.v6library.bean.HttpContentBean
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 礼物配置，接口由参数 padapi 选择
 */
interface GiftConfigApi {
    @FormUrlEncoded
    @POST("api.php")
    fun getGiftConfig(@Field("padapi") padapi: String): Observable<HttpContentBean<GiftConfigBean>>
}

/**
 * The content of the gift config answer: the categories in display order ({tag, tagName}) and
 * every gift (Gift's fields), each gift in the category whose tag equals its cid.
 */
class GiftConfigBean {
    var version: String? = null
    var defaultCid: String? = null
    var typeList: List<JsonObject>? = null
    var giftList: List<JsonObject>? = null
}
