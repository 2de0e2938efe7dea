/*
 * Hosts a native gift box view inside a Flutter screen and bridges the two sides. The constructor
 * registers this object as the handler for Flutter's host calls. It then builds the native view
 * from the creation params: the stock JSON, an optional guide id and an optional maixu user. It
 * also subscribes to app bus events and forwards them to Flutter through the Flutter-side API,
 * while Flutter pushes stock and coin updates back through the host methods. A companion reference
 * tracks the newest instance, so dispose unregisters the host handler only if no newer instance
 * has taken it over.
 */
package com.pelsatix.emo.giftbox

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import cn.v6.gift.bean.RepertoryBean
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.gift.giftutils.GiftUtil
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.GiftBoxMessageEvent
import cn.v6.giftbox.event.OpenPageEvent
import cn.v6.giftbox.event.RadioFollowEvent
import cn.v6.giftbox.event.RadioGiftBoxHeightEvent
import cn.v6.giftbox.event.RefreshMessageEvent
import cn.v6.giftbox.event.ShowUserDialogEvent
import cn.v6.giftbox.event.UpdateGiftStocktEvent
import cn.v6.giftbox.view.GiftIconView
import cn.v6.v6library.bean.SoundUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.bean.UserInfoUoption
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import com.common.bus.V6RxBus
import com.google.gson.reflect.TypeToken
import com.pelsatix.emo.pigeon.GiftBoxPigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList

class GiftBoxView(
    var context: Context,
    var messenger: BinaryMessenger?,
    id: Int,
    params: Map<String, Any>
) : PlatformView, GiftBoxPigeon.HostGiftBoxApi {
    /**
     * The identity hash makes the tag unique per instance. Each bus subscription is keyed by it,
     * so dispose clears only this instance's subscriptions.
     */
    private val TAG = GiftBoxView::class.java.simpleName + "@" + System.identityHashCode(this)
    private var flutterGiftBoxApi: GiftBoxPigeon.FlutterGiftBoxApi? = null
    private lateinit var giftBoxView: cn.v6.giftbox.view.GiftBoxView

    init {
        // This replaces any handler an earlier instance set on the same messenger. The current
        // field is set right after, so dispose can tell whether this instance still owns the
        // channel.
        GiftBoxPigeon.HostGiftBoxApi.setup(messenger, this)
        current = this
        flutterGiftBoxApi = GiftBoxPigeon.FlutterGiftBoxApi(messenger)
        initEventBus()
        // The list stays empty when "stock" is absent or empty, so the box then starts with no
        // repertory.
        var giftInfoList = ArrayList<RepertoryBean>()
        if (params.containsKey("stock")) {
            val giftStock = params["stock"] as String?
            if (!TextUtils.isEmpty(giftStock)) {
                giftInfoList = GiftUtil.conversionRepertoryGiftList(giftStock)
            }
        }
        // The id is empty when the key is absent; the fallback below may then fill it from the
        // stored selection.
        var guideId = if (params.containsKey("guideId")) {
            params["guideId"] as String
        } else {
            ""
        }
        // This stays null unless maixu holds JSON. When it does, only uid, alias, rid and picuser
        // are copied from the parsed SoundUser into a fresh UserInfoBean.
        var userInfo: UserInfoBean? = null
        if (params.containsKey("maixu")) {
            val maixu = params["maixu"] as String?
            if (!TextUtils.isEmpty(maixu)) {
                val soundUser =
                    JsonParseUtils.json2Obj(maixu, SoundUser::class.java)
                userInfo = UserInfoBean()
                userInfo.id = soundUser.uid
                userInfo.alias = soundUser.alias
                userInfo.rid = soundUser.rid
                val uoption = UserInfoUoption()
                uoption.picuser = soundUser.picuser
                userInfo.uoption = uoption
            }
        }
        giftBoxView = cn.v6.giftbox.view.GiftBoxView(context)
        giftBoxView.setRepertory(giftInfoList)
        // The receiver and its selection are reset first. The parsed user is assigned only after
        // the online anchor list is loaded.
        giftBoxView.setGiftReceiver(null)
        giftBoxView.clearReceiverGiftViewSelectUserBean()
        giftBoxView.updateOnlineAnchor(RoomBusinessInfoManager.getSoundList())
        giftBoxView.setGiftReceiver(userInfo)
        giftBoxView.show()
        val selectGiftInfo = RoomBusinessInfoManager.getSelectGiftInfo()
        // Without a guide id, fall back to the previously selected gift
        if (TextUtils.isEmpty(guideId) && !TextUtils.isEmpty(selectGiftInfo?.selectedGiftId)
        ) {
            guideId = selectGiftInfo?.selectedGiftId ?: ""
        }
        // A guide id takes precedence. The guide tour runs only when no gift is targeted and
        // GiftIconView reports that the guide should show. For example, guideId "" with
        // selectedGiftId "12" leads to setGiftPosition("12").
        if (!TextUtils.isEmpty(guideId)) {
            giftBoxView.setGiftPosition(guideId)
        } else {
            val isShowGuide = GiftIconView.isShowGiftBoxGuide()
            if (isShowGuide) {
                giftBoxView.toGiftGuide()
            }
        }
        // layoutParams can be null before the view is attached, in which case no size is applied
        // here.
        val params2 = giftBoxView.layoutParams
        params2?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params2?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Announces a gift box height of 500 on creation; dispose posts 0.
        V6RxBus.postEvent(RadioGiftBoxHeightEvent(500))
    }

    /**
     * Every subscription observes on the main thread and is keyed by TAG. Flutter replies go to
     * empty callbacks and are ignored. Once dispose nulls flutterGiftBoxApi, events are dropped.
     */
    private fun initEventBus() {
        V6RxBus.toObservable(
            TAG,
            RadioFollowEvent::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            flutterGiftBoxApi?.addFollowUser(event.uid) {}
        }
        V6RxBus.toObservable(
            TAG,
            UpdateGiftStocktEvent::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe {
            flutterGiftBoxApi?.updateGiftStockNum {}
        }
        V6RxBus.toObservable(
            TAG,
            ShowUserDialogEvent::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            flutterGiftBoxApi?.showUserInfoCard(event.uid) {}
        }
        // Type "1" opens the exchange view and "2" the recharge view; any other type is ignored.
        V6RxBus.toObservable(
            TAG,
            OpenPageEvent::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (event.type == "1") {
                flutterGiftBoxApi?.toExchargeView { }
            } else if (event.type == "2") {
                flutterGiftBoxApi?.toRechargeView { }
            }
        }
        // Only type "1" asks Flutter to reload the user info.
        V6RxBus.toObservable(
            TAG,
            RefreshMessageEvent::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (event.type == "1") {
                flutterGiftBoxApi?.getUserInfo { }
            }
        }
        // Only "updateRoomMaiXuListInfo" messages are handled. Their content is parsed as a
        // SoundUser list that replaces the online anchor list.
        V6RxBus.toObservable(
            TAG,
            GiftBoxMessageEvent::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (event.type == "updateRoomMaiXuListInfo") {
                val json = event.content
                LogUtils.e("updateRoomMaiXuListInfo---2", json)
                val list: List<SoundUser> =
                    JsonParseUtils.json2List(
                        json,
                        object : TypeToken<List<SoundUser?>?>() {}.type
                    )
                LogUtils.e("updateRoomMaiXuListInfo---2", list.toString())
                giftBoxView.updateOnlineAnchor(list)
            }
        }
    }

    override fun getView(): View? {
        return giftBoxView
    }

    /**
     * Bus subscriptions are cleared first, so no forwarded event runs during teardown. The height
     * is reset to 0 last.
     */
    override fun dispose() {
        V6RxBus.clearObservableByHolderId(TAG)
        // a newer view of this type holds the channel now; only the current one clears it
        if (current === this) {
            GiftBoxPigeon.HostGiftBoxApi.setup(messenger, null)
            current = null
        }
        giftBoxView.onDismiss()
        flutterGiftBoxApi = null
        V6RxBus.postEvent(RadioGiftBoxHeightEvent(0))
    }

    /**
     * A null giftInfo returns early and leaves the current stock untouched.
     */
    override fun updateRoomGiftInfo(giftInfo: String?) {
        val giftInfoList: ArrayList<RepertoryBean>? =
            GiftUtil.conversionRepertoryGiftList(giftInfo ?: return)
        giftBoxView.updateStockGift(giftInfoList)
    }

    /**
     * The cached user bean is updated only if one exists. The UpdateCoinNum event is posted either
     * way.
     */
    override fun updateCoinUI(coin: String, wealth: String) {
        UserInfoUtils.getUserInfoBean()?.coin = coin
        UserInfoUtils.getUserInfoBean()?.wealth = wealth
        V6RxBus.postEvent(
            UpdateCoinNum(
                coin,
                wealth
            )
        )
    }

    companion object {
        /**
         * Holds the most recently constructed instance; dispose compares against it before
         * unregistering the host handler.
         */
        private var current: GiftBoxView? = null
    }
}
