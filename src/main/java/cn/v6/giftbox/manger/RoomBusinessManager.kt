/*
 * Holds LiveData for the gift box room: auth key, room type, balloon gift ids, the gift replace
 * list and coin changes. Each LiveData is created lazily on first access. registCoinChange bridges
 * UpdateCoinNum events from V6RxBus into coinChangeData. getBallonGiftIds fetches balloon ids
 * through GiftBoxRequest, posts them, and also writes the shared GiftIdConstants.BALLON_IDS that
 * other code reads.
 */
package cn.v6.giftbox.manger

import android.annotation.SuppressLint
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import cn.v6.gift.constarts.GiftIdConstants
import cn.v6.giftbox.bean.CoinChangeMsgBean
import cn.v6.giftbox.bean.GiftAttributeRewriteBean
import cn.v6.giftbox.bean.GiftBallonIdBean
import cn.v6.giftbox.bean.ReplaceGiftIdBean
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.giftbox.request.GiftBoxRequest
import cn.v6.v6library.bean.AuthKeyBean
import cn.v6.v6library.utils.LogUtils

import com.common.bus.V6RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

open class RoomBusinessManager {
	private val authKeyBeanDelegate = lazy { MutableLiveData<AuthKeyBean>() }
	private val roomTypeDelegate = lazy { MutableLiveData<Int>() }
	private var addedGiftBeans: MutableList<out GiftAttributeRewriteBean> = mutableListOf()
	var replaceGiftBeans: MutableList<ReplaceGiftIdBean> = mutableListOf()
	val useCase = GiftBoxRequest()
	val authKeyBean: MutableLiveData<AuthKeyBean> by authKeyBeanDelegate

	fun getAuthKey(): AuthKeyBean {
		// Falls back to a new empty AuthKeyBean when none is set, so callers never get null. The
		// fallback is not stored back into the LiveData.
		return authKeyBean.value ?: AuthKeyBean()
	}

	val roomType: MutableLiveData<Int> by roomTypeDelegate

	private val giftBallonIdsDelegate = lazy { MutableLiveData<GiftBallonIdBean>() }
	private val giftReplaceSocketDelegate = lazy { MutableLiveData<MutableList<ReplaceGiftIdBean>>() }
	private val coinChangeDataDelegate = lazy { MutableLiveData<CoinChangeMsgBean>() }

	val giftBallonIds: MutableLiveData<GiftBallonIdBean> by giftBallonIdsDelegate
	val giftReplaceSocket: MutableLiveData<MutableList<ReplaceGiftIdBean>> by giftReplaceSocketDelegate
	val coinChangeData: MutableLiveData<CoinChangeMsgBean> by coinChangeDataDelegate

	/**
	 * 登录的用户是否在自己房间，只表示主播和坐席
	 */
	var isLoginUserInOwnRoom: Boolean = false
		set

	companion object {
		const val TAG = "RoomBusinessViewModel"
	}

	private var coinChangeDisposable: Disposable? = null

	/**
	 * setValue is allowed here only because observeOn moves delivery to the main thread. Each call
	 * replaces the subscription of the call before.
	 */
	fun registCoinChange() {
		coinChangeDisposable?.dispose()
		coinChangeDisposable = V6RxBus.toObservable("", UpdateCoinNum::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
			val coinChangeMsgBean = CoinChangeMsgBean(it.coin, it.wealth)
			LogUtils.iToFile(TAG, "收到钻石变化通知${coinChangeMsgBean}")
			coinChangeData.value = coinChangeMsgBean
		}
	}

	/**
	 * 获取用户气球礼物
	 */
	@SuppressLint("CheckResult")
	fun getBallonGiftIds() {
		// The returned subscription is not kept, so this request cannot be cancelled here.
		// postValue is used because no observeOn moves the callback to the main thread.
		useCase.getBallonGiftIds().subscribe({
			LogUtils.dToFile(TAG, "getBallonGiftIds success : ${it.flag}, content : ${it.content}")
			val flag = it.flag
			val content = it.content
			// Only flag "001" counts as success. Any other flag is logged, and neither the
			// LiveData nor BALLON_IDS changes.
			if (TextUtils.equals(flag, "001")) {
				giftBallonIds.postValue(content)
				GiftIdConstants.BALLON_IDS = content.loveBalloonPids
			} else {
				LogUtils.dToFile(TAG, "getBallonGiftIds error server exception $flag")
			}

		}, {
			LogUtils.dToFile(TAG, "getBallonGiftIds error ${it.message}")
			it.printStackTrace()
		})
	}


}
