/*
 * Builds the follow request from the stored encpass, target uid, current room rid and logged-in
 * uid, then calls the follow endpoint. Results reach downstream operators on the io scheduler; no
 * subscribeOn is set, so the caller's subscription decides where the call starts.
 */
package cn.v6.giftbox.request

import cn.v6.giftbox.api.FollowApi
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.bean.UserBean
import cn.v6.v6library.bean.HttpContentBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FollowRequest {
    fun getFollow(uid:String):Observable<HttpContentBean<UserBean>>{
        val map = mutableMapOf<String, String>()
        map["encpass"] = Provider.readEncpass()
        map["tuid"] = uid
        // Falls back to an empty roomUid when there is no room info or no live info.
        map["roomUid"] = RoomBusinessInfoManager.getRoomInfo()?.liveinfo?.rid ?: ""
        map["selfUid"] = UserInfoUtils.getLoginUID()
        return RetrofitUtils.getCleanedNetwork(UrlStrs.DOMAIN_PREFIX).create(FollowApi::class.java)
            .followApi(map)
            .doOnDispose { LogUtils.d("LotteryHandleViewModel", "doOnDispose") }
            .observeOn(Schedulers.io())
    }
}
