/*
 * Hosts native gift animations inside a Flutter platform view, using a RelativeLayout root that
 * holds a GiftDynamicView driver, a full-size FrameLayout and a GiftStaticView layer run by
 * GiftStaticManager. The constructor first subscribes to two bus events under the TAG holder id.
 * It then builds the dynamic layer, the FrameLayout and the static layer, in that order.
 * StaticGift events with a positive effect go to the static manager, and a clean-button event of
 * type "2" clears the dynamic animations. dispose stops the dynamic animations, empties the root
 * and asks the bus to clear what is held under TAG.
 */
package com.pelsatix.emo.palyer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import cn.v6.gift.bean.StaticGift
import cn.v6.gift.event.GiftCleanAnimationBtnState
import cn.v6.gift.giftutils.GiftEffectsSwitch
import cn.v6.gift.manager.GiftDynamicView
import cn.v6.gift.manager.GiftStaticManager
import cn.v6.gift.view.GiftStaticView
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.net.CommonObserver
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import com.common.bus.V6RxBus

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class GiftPalyerView(context: Context, binaryMessenger: BinaryMessenger, id: Int, params: Any?) : PlatformView {
    var context: Context
    /**
     * Holder id given to V6RxBus for both subscriptions and again in dispose, so registering and
     * clearing must use the same string.
     */
    private var TAG = "GiftPalyerView"
    private var giftPlayView: RelativeLayout = RelativeLayout(context)
    private lateinit var giftDynamicView: GiftDynamicView
    private var giftStaticView: GiftStaticView? = null
    private var giftStaticManager: GiftStaticManager? = null

    init {
        this.context = context
        LogUtils.d("DynamicGift", "receice gift event")
        initEvent()
        giftPlayView = RelativeLayout(context)
        giftDynamicView = GiftDynamicView()
        // The dynamic view is bound to the lifecycle owner from ContextHolder and to giftPlayView
        // as its root, and only then committed with the context.
        giftDynamicView.setLifeCycleOwner(ContextHolder.getLifecycleOwner())
        giftDynamicView.setRootDynamicView(giftPlayView)

        giftDynamicView.commit(context)

        // Added before the static view, so in the RelativeLayout's drawing order this layer lies
        // beneath the static layer.
        val frameLayout = FrameLayout(giftPlayView.context)
        giftPlayView.addView(frameLayout)
        // addView attached default params, which are changed in place here to fill the root; the
        // null check skips the change when no params exist.
        val frameLayoutParams: ViewGroup.LayoutParams? = frameLayout.layoutParams
        if (frameLayoutParams != null) {
            frameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        LogUtils.d("DynamicGift", "receice gift event90")
        initGiftStaticManager(giftPlayView)
    }

    private fun initEvent() {
        V6RxBus.toObservable(TAG, GiftCleanAnimationBtnState::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { giftCleanAnimationBtnState ->

                if (giftCleanAnimationBtnState.type == "2") {
                    // Type "2" is what FlutterPigeonPlugin.cleanGiftAnimation posts; other types
                    // are ignored by this view.
                    giftDynamicView.giftCleanBtnClick()
                }
            })
        LogUtils.d("DynamicGift", "receice gift event初始化了")
        // Unlike the clean-button stream, no observeOn is applied, so onNext runs on whatever
        // thread the bus emits on.
        V6RxBus.toObservable(TAG, StaticGift::class.java)?.subscribe(object : CommonObserver<StaticGift>() {

                override fun onNext(staticGift: StaticGift) {
                    LogUtils.e("gift", "receiveGift")
                    val bean = staticGift.gift
                    if (bean != null) {
                        // A gift is queued only when its effect is positive and either no user
                        // info is loaded or the effects switch is open; for example, effect 0 is
                        // dropped, and effect 3 with no user info is added.
                        if (bean.effect > 0) {
                            if (UserInfoUtils.getUserInfoBean() == null || GiftEffectsSwitch.isGiftEffectsSwitchOpen()) {
                                giftStaticManager?.add(bean)
                            }
                        }
                    }
                }
            })

    }

    /**
     * The parameter shadows the property, but the constructor passes the property itself, so both
     * refer to the same root.
     */
    private fun initGiftStaticManager(giftPlayView: RelativeLayout) {
        giftStaticView = GiftStaticView(context)
        this.giftPlayView.addView(giftStaticView)
        val staticViewLayoutParams = giftStaticView?.layoutParams
        if (staticViewLayoutParams != null) {
            staticViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            staticViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        giftStaticManager = GiftStaticManager()
        // The root, the static view and 450 dp converted to pixels are handed to the manager
        // together.
        giftStaticManager?.initView(giftPlayView, giftStaticView, DensityUtil.dip2px(450f))
    }

    override fun getView(): View {
        return giftPlayView
    }

    /**
     * Animations are cleaned before the dynamic view is destroyed, and then the root is emptied
     * and the TAG subscriptions are released.
     */
    override fun dispose() {
        giftDynamicView.cleanAllDynamicAnim()
        giftDynamicView.onDestory()
        giftPlayView.removeAllViews()
        V6RxBus.clearObservableByHolderId(TAG);
    }
}
