/*
 * Fetches the balloon gift ids from the mobile URL, sending only the stored encpass; the call is
 * subscribed on the io scheduler and its result delivered on the Android main thread, so
 * subscribers can update views directly.
 */
package cn.v6.giftbox.request

import cn.v6.giftbox.api.GiftBoxApi
import cn.v6.giftbox.bean.GiftBallonIdBean
import cn.v6.v6library.bean.HttpContentBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.provider.Provider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GiftBoxRequest {
    /**
     * Endpoint path passed to the api call alongside the parameter map.
     */
    val giftBallonPadapi = "coop-mobile-getinfo.php"
    /**
     * 获取气球礼物的id
     */
    fun getBallonGiftIds(): Observable<HttpContentBean<GiftBallonIdBean>> {
        val map: MutableMap<String, String> = mutableMapOf()
        map["encpass"] = Provider.readEncpass()
        return RetrofitUtils.getCleanedNetwork(UrlStrs.URL_MOBILE)
            .create(GiftBoxApi::class.java)
            .getGiftBallonIds(giftBallonPadapi,map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
