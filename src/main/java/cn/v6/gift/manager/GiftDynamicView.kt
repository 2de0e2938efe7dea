/*
 * Runs a room's full-screen dynamic gift layer inside a supplied root layout. It adds a video
 * player, a VAP player and an inflated overlay with a clean button and giver info, then plays the
 * gifts that a GiftDynamicViewManger pushes to it. Callers must call setLifeCycleOwner and
 * setRootDynamicView before commit, because commit reads both lateinit fields. The manager's
 * LiveData streams feed the load methods, which start a player. The shared MyAnimCallback then
 * posts the clean-button state when a gift starts and reports the finish to the manager when it
 * ends, while lifecycle events suspend, resume or tear the layer down.
 */
package cn.v6.gift.manager

import android.content.res.Configuration
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import cn.v6.gift.R
import cn.v6.gift.animinterface.GiftAnimCallBack
import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.gift.event.GiftCleanAnimationBtnState
import cn.v6.gift.giftutils.GiftDynamicViewManger
import cn.v6.gift.view.VapView
import cn.v6.gift.view.VideoGiftView
import cn.v6.giftanim.controller.VideoGiftController
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.play.PlayTaskHandle
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LocalKVDataStore
import cn.v6.v6library.utils.LogUtils

import com.common.base.image.V6ImageView
import com.common.bus.V6RxBus

import kotlin.math.min

class GiftDynamicView {

    /**
     * Null until commit creates it; every use goes through ?. so calls made before commit do
     * nothing.
     */
    private var giftDynamicViewManger: GiftDynamicViewManger? = null
    private var videoGiftView: VideoGiftView? = null
    /**
     * Must be set through setRootDynamicView before commit or resetLayout, otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var dynamicRootView: RelativeLayout
    private var videoGiftController: VideoGiftController? = null
    private var vapView: VapView? = null
    private var giftCleanBtn: ImageView? = null
    private lateinit var mContext: Context
    /**
     * Read by initView, initListener and onDestory, so it must be assigned before commit.
     */
    private lateinit var lifecycleOwner: LifecycleOwner
    private var giverAvatar: V6ImageView? = null
    private var giverNick: TextView? = null
    private var giverInfoRL: RelativeLayout? = null
    /**
     * One instance is given to both players, so start and end events from either one reach the
     * same handlers.
     */
    private val animCallBack = MyAnimCallback()
    /**
     * Holds the anonymous lifecycle observer so onDestory can remove that same instance.
     */
    private var lifecycleObserver: LifecycleObserver? = null
    /**
     * Together with KEY_ANIM_CLEAN and the 0 argument, these are the storage coordinates that
     * giftCleanBtnClick writes to.
     */
    val GIFT_ANIM = "gift_anim"
    val KEY_ANIM_CLEAN = "key_anim_clean"

    fun setLifeCycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        registerCleanClick(lifecycleOwner);
    }

    fun setRootDynamicView(rootView: RelativeLayout) {
        dynamicRootView = rootView
    }

    fun setRuid(ruid: String) {
    }

    /**
     * Runs on ON_STOP, on a clean-button click and from onDestory: it empties the pending queue,
     * halts both players, then posts the hidden state and hides giver info.
     */
    fun cleanAllDynamicAnim() {
        LogUtils.iToFile("giftDynamic", "cleanAllDynamicAnim")
        cleanQueue()
        cleanDynamicAnim()
        hideGiftCleanBtn()
    }

    fun resetLayout() {
        //设置清除按钮大小等
        initGiftBtnLayout()
        resetLayoutParams()
    }

    private fun resetLayoutParams() {
        val orientation: Int = ContextHolder.getContext().resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val width = DensityUtil.getScreenWidth()
            val height = DensityUtil.getScreenHeight()
            val length = min(width, height)
            // A 1920x1080 landscape screen gives length 1080 and width 1080*9/16 = 607 after
            // integer division, so the layer becomes a right-hand portrait strip.
            val tempWidth = length * 9 / 16
            //横屏时按9:16的宽高显示
            dynamicRootView.layoutParams.width = tempWidth
            dynamicRootView.layoutParams.height = length
            val layoutParams = dynamicRootView.layoutParams
            // Which branch applies depends on the params type that the root's parent gave it; for
            // any other parent type only the size changes.
            if (layoutParams is FrameLayout.LayoutParams) {
                layoutParams.gravity = Gravity.RIGHT
            } else if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        } else {
            // MATCH_PARENT is the same constant in every LayoutParams class, so it works whatever
            // the real params type is.
            dynamicRootView.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            dynamicRootView.layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            val layoutParams = dynamicRootView.layoutParams
            if (layoutParams is FrameLayout.LayoutParams) {
                layoutParams.gravity = Gravity.RIGHT
            } else if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        }
    }

    // 设置清除按钮、送礼人信息的位置等
    private fun initGiftBtnLayout() {
        val res = ContextHolder.getContext().resources ?: return
        val orientation = res.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 设置清除按钮大小等
            setCleanBtnLayout(res, R.dimen.room_o_margin_top)
            // 设置礼物用户名rl大小等
            setGiverInfoLayout(res, R.dimen.dp_size_minus_10)
        } else {
            // 设置清除按钮大小等
            setCleanBtnLayout(res, R.dimen.room_p_margin_top)
            // 设置礼物用户名rl大小等
            setGiverInfoLayout(res, R.dimen.dp_size_60)
        }
    }

    // 设置礼物用户名rl大小等
    private fun setGiverInfoLayout(res: Resources, dimenIDTopMargin: Int) {
        if (giverInfoRL != null) {
            // The unchecked cast needs giverInfoRL to carry non-null RelativeLayout.LayoutParams;
            // otherwise it throws.
            val layoutParams = giverInfoRL?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = res.getDimensionPixelSize(dimenIDTopMargin)
            giverInfoRL?.layoutParams = layoutParams
        }
    }

    // 设置清除按钮大小等
    private fun setCleanBtnLayout(res: Resources, dimenIDTopMargin: Int) {
        // Fresh params on every call mean rules and margins from an earlier orientation do not
        // pile up; only the top margin varies, and the right margin always uses the same dimen.
        val giftCleanBtnLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        giftCleanBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        giftCleanBtnLayoutParams.rightMargin =
            res.getDimensionPixelSize(R.dimen.room_p_margin_right)
        giftCleanBtnLayoutParams.topMargin = res.getDimensionPixelSize(dimenIDTopMargin)
        giftCleanBtn?.layoutParams = giftCleanBtnLayoutParams
    }


    fun addOtherMsgGift(gift: Gift) {
        LogUtils.d("DynamicGift", "addOtherMsgGift")
        giftDynamicViewManger?.addOtherMsgGift(gift)
    }


    /**
     * Order matters: mContext is needed by initView for inflating, the manager must exist before
     * initViewModel registers on it, and initListener hooks callbacks onto players that initView
     * creates.
     */
    fun commit(context: Context) {
        mContext = context
        giftDynamicViewManger = GiftDynamicViewManger()
        initView()
        initViewModel()

        initListener()
    }

    /**
     * Children are added in order video, VAP, then overlay, so the overlay is drawn above both
     * players.
     */
    private fun initView() {
        videoGiftView = VideoGiftView(dynamicRootView.context)
        vapView = VapView(dynamicRootView.context)
        vapView?.setLifecycleOwner(lifecycleOwner)
        dynamicRootView.addView(videoGiftView)
        dynamicRootView.addView(vapView)
        // addView without params leaves RelativeLayout's default WRAP_CONTENT, which is widened
        // here to fill the root.
        val vapLayoutParams = vapView?.layoutParams
        vapLayoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        vapLayoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        videoGiftController = VideoGiftController(lifecycleOwner, videoGiftView)

        val inflater = LayoutInflater.from(mContext)
        // Inflating against the root with attachToRoot false still builds layout params from the
        // XML, and the views can only be found through dynamicRootView after this addView.
        val dynamiContent = inflater.inflate(R.layout.include_room_dynamic_gift, dynamicRootView, false);
        dynamicRootView.addView(dynamiContent)
        giftCleanBtn = dynamicRootView.findViewById(R.id.iv_gift_clean)
        giverAvatar = dynamicRootView.findViewById(R.id.iv_giver_avatar)
        giverNick = dynamicRootView.findViewById(R.id.tv_giver_nick)
        giverInfoRL = dynamicRootView.findViewById(R.id.rl_giver_info)

        // Places the button and giver info for the current orientation right after they are found.
        initGiftBtnLayout()
    }

    private fun showGiftCleanBtn() {
        // Only posts the "1" state on V6RxBus; the button view is not touched here.
        V6RxBus.postEvent(GiftCleanAnimationBtnState("1"))
    }

    private fun hideGiftCleanBtn() {
        // Posts the "0" state and, unlike the show path, also hides the giver info directly.
        V6RxBus.postEvent(GiftCleanAnimationBtnState("0"))
        giverInfoRL?.visibility = View.GONE
    }

    private fun initListener() {
        // ON_STOP clears everything before suspending the manager, ON_RESUME lifts the suspension,
        // and ON_DESTROY runs the full teardown.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun attachCreateState() {
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun attachResumeState() {
                giftDynamicViewManger?.susPend(false)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun attachStopState() {
                cleanAllDynamicAnim()
                giftDynamicViewManger?.susPend(true)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun attachDestroyState() {
                onDestory()
            }


        }.also { lifecycleObserver = it })
        // Only a change of the right edge triggers repositioning; height-only layout changes are
        // ignored.
        dynamicRootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // 宽度变化时重新设置清除按钮的位置等
                if (right != oldRight) {
                    initGiftBtnLayout();
                }
            }
        })

        // Must run after initView, since both targets are created there.
        videoGiftController?.setGiftCallback(animCallBack)
        vapView?.setGiftCallback(animCallBack)
    }

    /**
     * Stores true under the GIFT_ANIM/KEY_ANIM_CLEAN entry before clearing all animations.
     */
    fun giftCleanBtnClick() {
        LocalKVDataStore.put(GIFT_ANIM, 0, KEY_ANIM_CLEAN, true)
        cleanAllDynamicAnim();
    }

    /**
     * Inner class so it can reach the manager and showGiftCleanBtn of the enclosing instance.
     */
    inner class MyAnimCallback : GiftAnimCallBack {
        override fun onAnimDynamicEnd(tag: String) {
            LogUtils.iToFile("giftDynamic", "onAnimDynamicEnd $tag")
            // Tells the manager that the playing gift is done, whether the VAP or the video player
            // reported it.
            giftDynamicViewManger?.notifyCurrentAnimFinish()
        }

        override fun onAnimDynamicStart(tag: String) {
            LogUtils.iToFile("giftDynamic", "onAnimDynamicStart $tag")
            showGiftCleanBtn()
        }

    }

    private fun cleanDynamicAnim() {
        LogUtils.d("DynamicGift","cleanDynamicAnim")
        videoGiftController?.detachView()
        vapView?.stop()
    }

    // 清空各种动画序列队列
    private fun cleanQueue() {
        giftDynamicViewManger?.cleanQueue()
    }


    /**
     * The lazy delegates return the same observer object each time, so removeObserver in onDestory
     * matches what observeForever registered.
     */
    private val poseDataObserver: Observer<GiftDynamicBean> by lazy { Observer<GiftDynamicBean> { loadPoseAnim(it) } }
    private val durationDataObserver: Observer<Boolean> by lazy {
        Observer<Boolean> {
            // Only a false value acts; true values are ignored.
            if (!it) {
                hideGiftCleanBtn()
            }
        }
    }
    private val mp4DataObserver: Observer<GiftDynamicBean> by lazy { Observer<GiftDynamicBean> { loadMp4(it) } }
    private val vapDataObserver: Observer<GiftDynamicBean> by lazy { Observer<GiftDynamicBean> { loadVap(it) } }
    /**
     * vapx items take the same path as vap items.
     */
    private val vapxDataObserver: Observer<GiftDynamicBean> by lazy { Observer<GiftDynamicBean> { loadVap(it) } }
    /**
     * observeForever is not bound to any lifecycle, so these observers stay active until onDestory
     * removes them.
     */
    private fun initViewModel() {
        giftDynamicViewManger?.apply {
            registerDynamicGift()
            poseData.observeForever(poseDataObserver)
            durationData.observeForever(durationDataObserver)
            mp4Data.observeForever(mp4DataObserver)
            vapData.observeForever(vapDataObserver)
            vapxData.observeForever(vapxDataObserver)
        }
    }


    /**
     * A null bean does nothing at all, not even the finish notification.
     */
    private fun loadVap(giftDynamicBean: GiftDynamicBean?) {
        LogUtils.i("giftDynamic", "vap: loadVap " + giftDynamicBean)
        // If the bean's gift is null, nothing plays and the end is reported at once.
        giftDynamicBean?.apply {
            gift?.let {
                displayGiftInfo("vap", it.id, it.title)
                vapView?.playGift(
                    giftDynamicBean,
                    VideoSrc.Priority.SECOND_TEAM_SUB_1
                )
                showGiverInfo(it)
            } ?: giftDynamicViewManger?.notifyCurrentAnimFinish()
        }
    }

    /**
     * Same flow as loadVap but plays through VideoGiftController; a null gift still reports the
     * finish at once.
     */
    private fun loadMp4(giftDynamicBean: GiftDynamicBean?) {
        giftDynamicBean?.apply {
            gift?.let {
                displayGiftInfo("mp4", it.id, it.title)
                videoGiftController?.playGift(
                    giftDynamicBean,
                    VideoSrc.Priority.SECOND_TEAM_SUB_1
                )
                showGiverInfo(it)
            } ?: giftDynamicViewManger?.notifyCurrentAnimFinish()
        }
    }


    private fun loadPoseAnim(giftDynamicBean: GiftDynamicBean?) {
        LogUtils.d("DynamicGift", "loadPoseAnim")
        giftDynamicBean?.apply {
            gift?.let {
                // Giver info is still shown even though no animation plays for pose gifts.
                showGiverInfo(it)
            }
        }
        // no pose player: the gift ends at once so the queue goes on
        giftDynamicViewManger?.notifyCurrentAnimFinish()
    }


    /**
     * Giver info shows only when isShowGiver is "1"; any other value hides it.
     */
    private fun showGiverInfo(tempGift: Gift) {
        //点击送礼是否显示头像等信息
        val showGiver = tempGift.isShowGiver

        if (!TextUtils.isEmpty(showGiver) && "1" == showGiver) {
            LogUtils.d("giftDynamic", " showGiver $showGiver ")
            val avator = tempGift.byPic
            val nick = tempGift.byName

            LogUtils.d("giftDynamic", "avatar $avator , nick $nick ")

            // If the avatar or nick is empty, visibility is left as the previous gift set it.
            if (!TextUtils.isEmpty(avator) && !TextUtils.isEmpty(nick)) {
                giverAvatar?.setImageURI(avator)
                giverNick?.text = nick
                giverNick?.isSelected = true
                giverInfoRL?.visibility = View.VISIBLE
            }
        } else {
            giverInfoRL?.visibility = View.GONE
        }
    }

    private fun displayGiftInfo(type: String, id: String, title: String) {
    }

    /**
     * Called by the ON_DESTROY observer or directly; it unregisters the manager streams, detaches
     * from the lifecycle, clears animations, then releases PlayTaskHandle.
     */
    fun onDestory() {
        giftDynamicViewManger?.apply {
            unRegisterDynamicGift()
            poseData.removeObserver(poseDataObserver)
            durationData.removeObserver(durationDataObserver)
            mp4Data.removeObserver(mp4DataObserver)
            vapData.removeObserver(vapDataObserver)
            vapxData.removeObserver(vapxDataObserver)
        }
        lifecycleObserver?.let { lifecycleOwner.lifecycle.removeObserver(it) }
        cleanAllDynamicAnim()
        PlayTaskHandle.release()
    }

    private fun registerCleanClick(lifecycleOwner: LifecycleOwner) {
    }

}
