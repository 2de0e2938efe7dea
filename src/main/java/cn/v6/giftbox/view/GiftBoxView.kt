/*
 * Shows a gift panel as a FrameLayout: it inflates its layout once, builds a ViewPager2 with one
 * page per gift type from ReadGiftEngine, and adds a MagicIndicator title row. The chosen gift
 * arrives as a GiftBoxSelectEvent or is set through wantGift and tempGift. From the gift and the
 * mic list it picks the receivers, kept in RadioBoxMicView or GiftBoxUserManager, then sends
 * through TcpPipeBus commands. State such as mSelectGiftInfo, mDisplayWrapTypeList, wantGift and
 * MultiGiftSecnCheckUtils.selectedGift is shared by page callbacks, bus subscribers and click
 * handlers. The expected order is construction, then show(), which builds missing gift data and
 * attaches the event streams again, then onDismiss(), which detaches them.
 */
package cn.v6.giftbox.view

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.NewUserGuide
import cn.v6.gift.bean.RepertoryBean
import cn.v6.gift.bean.SendNum
import cn.v6.gift.bean.WrapGiftType
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.gift.giftutils.ConfigUpdataDispatcher
import cn.v6.gift.giftutils.GiftBoxUserManager
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.gift.giftutils.SafeNumberSwitchUtils
import cn.v6.giftbox.R
import cn.v6.giftbox.adapter.GiftBoxPageAdapter2
import cn.v6.giftbox.adapter.ReceiveGIftUserAdapter
import cn.v6.giftbox.bean.GiftDiscountPropMsg
import cn.v6.giftbox.bean.ReadGiftEngine
import cn.v6.giftbox.bean.ReplaceGiftIdBean
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.bean.SelectGiftInfo
import cn.v6.giftbox.bean.SendGiftBean
import cn.v6.giftbox.bean.UserBean
import cn.v6.giftbox.bean.WantGift
import cn.v6.giftbox.converter.MultiSendGiftConverter
import cn.v6.giftbox.event.BallonGiftSendEvent
import cn.v6.giftbox.event.GiftBixInfoViewEvent
import cn.v6.giftbox.event.GiftBoxSelectEvent
import cn.v6.giftbox.event.GiftMaiXuStateEvent
import cn.v6.giftbox.event.MethodMessageEvent
import cn.v6.giftbox.event.OpenPageEvent
import cn.v6.giftbox.event.RadioBoxSelectNumEvent
import cn.v6.giftbox.event.RefreshMessageEvent
import cn.v6.giftbox.event.StockUpgradeEvent
import cn.v6.giftbox.event.UpdateGiftStocktEvent
import cn.v6.giftbox.manger.RoomBusinessManager
import cn.v6.giftbox.request.FollowRequest
import cn.v6.giftbox.utils.GiftBoxAnimatorUtils
import cn.v6.giftbox.utils.GiftBoxUtils
import cn.v6.giftbox.utils.MultiGiftSecnCheckUtils
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.EventBean
import cn.v6.v6library.bean.RadioUser
import cn.v6.v6library.bean.SoundUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.bean.UserInfoUoption
import cn.v6.v6library.constants.MethodMessage
import cn.v6.v6library.event.EventManager
import cn.v6.v6library.event.EventObserver
import cn.v6.v6library.net.CommonObserverV3
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.utils.CharacterUtils
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.H5UrlUtil
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils
import cn.v6.v6library.utils.singleClick

import com.common.bus.V6RxBus
import com.lib.adapter.RecyclerViewAdapter
import com.lib.adapter.attach
import com.lib.adapter.clickListener
import com.lib.adapter.extension.putItems
import com.lib.adapter.holderBindListener
import com.lib.adapter.match

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.text.DecimalFormat
import java.util.Collections
import java.util.concurrent.TimeUnit

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A panel view with its own listeners and bus subscriptions; the host calls show() and onDismiss()
 * around each display, and setGiftReceiver, setGiftPosition, toGiftGuide and updateStockGift at
 * any time in between.
 */
class GiftBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Source of the gift type lists. It is null until checkGiftInfoData creates it on show, and it
     * is reset to null when the parser reports a refresh or when it yields no types, so the next
     * show() rebuilds it.
     */
    protected var mGiftEngine: ReadGiftEngine? = null
    /**
     * Shell balance, shown while a page tagged "17" is current; updateShellFromStock takes it from
     * the stockNum of the stock gift with id "1563".
     */
    private var mShell: Long = 0
    private var mCoin: Long? = null
    /**
     * Count used by every send. getGiftNumber refreshes it only when the count view holds digits,
     * so otherwise the previous value stays; it starts at 0.
     */
    protected var mGiftNumber = 0L
    /**
     * Current selection, set from a GiftBoxSelectEvent or by performCheckedGIft. fillSendGiftBean
     * dereferences it, so a send may only start after onGiveGiftClick has checked it.
     */
    protected var mSelectGiftInfo: SelectGiftInfo? = null
    var commonNavigator: CommonNavigator? = null
    var animatorUtils: GiftBoxAnimatorUtils? = null
    /**
     * Pending request to select a gift. selectGift(position) consumes it once its page is current
     * while showing, and show() uses it to jump to its page.
     */
    private var wantGift: WantGift? = null
    private var mPagerIndicator: MagicIndicator? = null
    internal var mPageAdapter: GiftBoxPageAdapter2? = null
    internal var mStoreView: TextView? = null
    private var mAnonymousView: ImageView? = null
    /**
     * Groups digits by thousands for the balance text, e.g. 1234567 becomes "1,234,567".
     */
    protected var df = DecimalFormat("###,###")


    private var mGiveGiftView: TextView? = null
    private var sendGiftCountView: ThinNumView? = null
    private var mAdapter: RecyclerViewAdapter<SendNum>? = null
    private var recyclerView: RecyclerView? = null
    private var recyclerviewLayout: View? = null


    private var exchangeCoin6View: TextView? = null
    private var rechargeView: View? = null
    private var currencyTypeIcon: ImageView? = null
    private var rechargeBalanceView: TextView? = null

    /**
     * Count options for the count popup. It starts with the six defaults from initNumList and is
     * replaced by a gift's own sendNumList when that gift has one.
     */
    private val mNumDataList = mutableListOf<SendNum>()
    private var mStarView: NumSelectStarView? = null
    private var list: List<SoundUser>? = null
    private var introType: String? = null
    /**
     * True when a stock gift was chosen for the guide; setGiftPosition then searches only the last
     * type, and the tip uses the bank text.
     */
    private var isStoreGiftGuide = false
    private var mPopupWindow: GuideTipsPopupWindow? = null

    private var giftListUser: ListView? = null
    private var popPadio: RelativeLayout? = null
    protected var userInfoBean: UserInfoBean? = null

    private var gIftUserAdapter: ReceiveGIftUserAdapter? = null
    private var boxNumRecycleView: NumSelectView? = null
    private var giftListUserLayout: View? = null
    private var giftReceiveRL: RelativeLayout? = null
    private var giftBoxReceiveView: GiftBoxReceiveView? = null
    /**
     * Stock data from setRepertory; updateStockGift only logs until this is set.
     */
    private var repertoryBeans: ArrayList<RepertoryBean>? = null
    private var bottomSendGiftView: View? = null
    private var giftContent: LinearLayout? = null

    private var mViewPager: ViewPager2? = null
    private var giftCountArrowView: View? = null
    private var vGiftCountBg: View? = null
    private var receiveGiftView: RadioBoxMicView? = null

    /**
     * Pacing stream of the latest multi-receiver send; disposing it drops the receivers of that
     * batch that were not yet sent.
     */
    private var mSendGiftToMultiPeopleDisposable: Disposable? = null
    /**
     * Socket subscription for message 1030; show() checks whether it is disposed to learn that the
     * event streams must be attached again.
     */
    private var giftDiscountPropDisposable: Disposable? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Guide targets: the first gift of the type tagged "15", and the highest-priced free stock
     * gift. toGiftGuide prefers the stock one when it is non-empty.
     */
    private var guideHotGiftId: String? = null
    private var guideStoreGiftId: String? = null
    private var newUserGuide: NewUserGuide? = null

    private var roomUid: String? = null
    private var alias: String? = null
    private var giftId: String? = null

    /**
     * Gift ids for which the intro event reports that replacing is allowed; initWrapInfoState
     * reads it once from RoomBusinessInfoManager.
     */
    private var allowReplaceSendProp: List<String?>? = null
    /**
     * Gift found by findGuideGiftView; performCheckedGIft turns it into the selection when the
     * pending request is consumed.
     */
    private var tempGift: Gift? = null

    /**
     * Holder id for every V6RxBus subscription of this view; identityHashCode gives each instance
     * its own id, so clearing by TAG touches only this instance's streams.
     */
    val TAG = "BaseGiftBoxDialog@" + System.identityHashCode(this)

    /**
     * Resolves the room, the current target and a saved change user; the single send reads its
     * targetUid and fillSendGiftBean reads its roomUid.
     */
    protected var mUserManager: GiftBoxUserManager = GiftBoxUserManager.newInstance()

    private var mGiftSelectObserver: EventObserver? = null
    protected var mEventList: List<EventBean> = ArrayList()

    /**
     * 是否横屏
     */
    private var mIsLandscape = false
    /**
     * One entry per pager page, in page order. toStore, checkGiftStockMask and onPageSelected
     * treat the last pager page as the stock page, and getRedPacketNum reads the last entry.
     */
    internal var mDisplayWrapTypeList: MutableList<WrapGiftType> = mutableListOf()

    /**
     * Holds the fl_container child, assigned in initSubView; the local of the same name in the
     * init block is the inflated root.
     */
    private var mRootView: View? = null

    /**
     * True while the current page is tagged "17"; it switches updateCoinUI between the shell and
     * coin balances.
     */
    private var inShellType = false

    /**
     * 获取关注按钮的关注状态
     */
    private fun initFollowState() {
        // Nothing is asked when no receiver is set or when the receiver is the logged-in user.
        if (userInfoBean == null || TextUtils.equals(userInfoBean?.id, UserInfoUtils.getLoginUID())) {
            return
        }

        // Asks for the receiver's follow state. On success the mic list marks its selected user as
        // followed when isFav is "1"; failures are ignored and leave the flag as it was.
        val request = FollowRequest()
        request.getFollow(userInfoBean!!.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonObserverV3<UserBean>() {
                override fun onSucceed(content: UserBean) {
                    LogUtils.e("", content.isFav)
                    receiveGiftView!!.setSelectedUserFollow("1" == content.isFav)
                }

                override fun onFailed(e: Throwable) {}
            })
    }


    /**
     * Steps run in this order: room info first, so mUserManager knows the room before any receiver
     * logic; views are found next; the count list is built before initSubView shows its first
     * value; listeners are set before loadData; and the count popup adapter is bound last, in
     * initPopViewLayout.
     */
    init {
        // This local shadows the mRootView field.
        val mRootView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_giftbox_radio, this, false)
        this.addView(mRootView)
        // Orientation is decided once here from the screen size; initView uses it for the heights,
        // and every pager title gets it too.
        mIsLandscape =
            DensityUtil.getScreenWidth() > DensityUtil.getScreenHeight()
        initWrapInfoState()

        initView(mRootView)
        initNumList()
        initSubView(mRootView)
        initSubUserInfo()
        initListener()
        initSubListener()
        // The engine is still null at this point, so loadData finds no types, asks
        // ConfigUpdataDispatcher for an update and leaves the pager empty; the pager is first
        // built by checkGiftInfoData in show().
        loadData()
        attachEvent()
        initPopViewLayout()
        initViewManager()
    }


    /**
     * These properties are declared after the init block, so their initializers run only after
     * init finishes, and code called from init sees all three as false.
     */
    protected var isShowing = false
    private var isFirst = true
    internal var isStockUpgrade = false

    fun show() {
        // onDismiss detached the events (and disposed this subscription); showing again attaches them.
        if (giftDiscountPropDisposable?.isDisposed == true) attachEvent()
        // The stock mask is checked again on every show, and missing or refreshed gift data is
        // rebuilt before any page is chosen.
        checkGiftStockMask()
        checkGiftInfoData()

        isShowing = true
        // A pending request wins. Switching pages lets onPageSelected consume it; when its page is
        // already current no page change fires, so selectGift is called directly.
        wantGift?.let {
            LogUtils.e(TAG, "onShow wantGift!=null goto page ${it.typePos}")
            if (mViewPager!!.currentItem != wantGift!!.typePos) {
                mViewPager!!.setCurrentItem(wantGift!!.typePos, false)
            } else {
                selectGift(wantGift!!.typePos)
            }
            isFirst = false
        } ?: let {
            // The first show without a request opens the page of the parser's defaultCid; later
            // shows only restart the selection animation.
            if (isFirst) {
                isFirst = false
                val index: Int = getGotoPageIndex()
                LogUtils.e(TAG, "loadViewPage default goto page $index")
                if (index != -1) {
                    mViewPager!!.setCurrentItem(index, false)
                }
            } else {
                playCheckedAnimator()
            }
        }

    }


    /**
     * 获取显示页的默认位置、根据指定的cid 获取位置
     *
     * @return
     */
    private fun getGotoPageIndex() = mDisplayWrapTypeList?.let {
        // show() skips the jump when this gives -1.
        GiftBoxUtils.getSourceIndex(it, GiftJsonParser.getInstance().defaultCid)
    } ?: -1

    private fun loadData() {
        getUserCoin()
        getCommonGiftTypeList("5")
        loadViewPager()

    }



    /**
     * Called for each selected page with its tag. Tag "17" switches the balance to shells, and any
     * other tag switches it to coins.
     */
    internal fun onSelectType(tag: String) {
        inShellType = "17" == tag
        updateCoinUI()
    }

    protected fun updateCoinUI() {
        LogUtils.d(TAG, "${getLoadCoin()} coin shell: $shell")
        // Both branches format through df, so 1500 shells show as "1,500".
        if (inShellType) {
            currencyTypeIcon?.setImageResource(R.drawable.common_currency_shell)
            rechargeBalanceView?.let {
                it.text = String.format("%1\$s", df.format(shell))
            }
        } else {
            currencyTypeIcon?.setImageResource(R.drawable.common_currency6)
            rechargeBalanceView?.let {
                it.text = String.format("%1\$s", df.format(getLoadCoin()))
            }
        }
    }

    internal fun updateBottomSendView(isHide: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the pager does not
        // resize; visibility is written only when it changes.
        val visibility = if (isHide) View.INVISIBLE else View.VISIBLE
        if (bottomSendGiftView?.visibility != visibility) {
            bottomSendGiftView?.visibility = visibility
        }
        if (giftReceiveRL?.visibility != visibility) {
            giftReceiveRL?.visibility = visibility
        }
    }

    // 选中这两个礼物时取消匿名状态
    private fun updateAnonymousState() {
        // This only ever clears the flag. Because it also runs after each tap on the anonymous
        // toggle, the toggle cannot stay on while one of these two gifts is selected.
        if (mSelectGiftInfo != null && mAnonymousView!!.isSelected) {
            val id = mSelectGiftInfo!!.gift.id
            if (id == "463" || id == "5037") {
                mAnonymousView!!.isSelected = false
            }
        }
    }


    private fun getUserCoin() {
        loadCoin()
        // The balance is drawn from the stored value first; a logged-in user also gets a refresh
        // request through RefreshMessageEvent("1").
        if (UserInfoUtils.isLogin()) {
            getUserInfo()
        }
    }

    private fun getUserInfo() {

        V6RxBus.postEvent(RefreshMessageEvent("1"))
    }

    fun loadCoin() {
        mCoin = if (UserInfoUtils.isLogin()) getLoadCoin() else 0L
        updateCoinUI()
    }

    fun getLoadCoin(): Long? {
        return UserInfoUtils.getLoginUserCoin6()
    }

    protected val shell: Long
        protected get() = mShell


    /**
     * Keeps the online list so that the mic list can be rebuilt from it now.
     */
    fun updateOnlineAnchor(t: List<SoundUser>?) {
        list = t
        updateOnlineAnchor()
    }

    private fun updateOnlineAnchor() {
        // Returns while the view is missing or before any list was given.
        if (null == receiveGiftView || list == null) {
            return
        }
        val mRadioUserList: MutableList<RadioUser>? = receiveGiftView!!.radioUserList
        if (mRadioUserList == null) return
        // The list is rebuilt from scratch on each call, so selections on the old entries are lost
        // and restored below.
        mRadioUserList.clear()

        val mIterator = list!!.iterator()
        while (mIterator.hasNext()) {
            val mRadioUserBean = convertUserListBean(mIterator.next()) ?: continue
            mRadioUserList.add(mRadioUserBean)

        }
        // With no receiver chosen, earlier selections are copied back from
        // RoomBusinessInfoManager, or the "主" seat is selected when nothing is stored.
        if (null == userInfoBean) {
            updateRadioUserList(mRadioUserList)
        }
        receiveGiftView?.setSelectUserBean(userInfoBean)

        receiveGiftView?.notifyDataSetChanged()
    }

    fun clearReceiverGiftViewSelectUserBean() {
        receiveGiftView?.selectedUserBean = null
    }


    private fun convertUserListBean(bean: SoundUser?): RadioUser? {
        // Entries without a uid are dropped by returning null, and the caller skips them.
        if (bean == null || TextUtils.isEmpty(bean.uid)) return null

        val mRadioUserBean = RadioUser()
        mRadioUserBean.setAlias(bean.alias)
        mRadioUserBean.setId(bean.uid)

        val mInfoBean = UserInfoUoption()
        mInfoBean.picuser = bean.picuser
        mRadioUserBean.uoption = mInfoBean


        // With the check box on, every converted user starts selected.
        if (receiveGiftView!!.isCheckBoxChecked()) {
            mRadioUserBean.setSelect(true)
        }
        LogUtils.e("TAGTAG", "${bean.alias} seat: ${bean.seat}")
        // Seat 99 is relabelled "主", the label that updateRadioUserList selects by default; e.g.
        // seats "99" and "3" become "主" and "3".
        if (99 == CharacterUtils.convertToInt(bean.seat)) {
            mRadioUserBean.setMicSeat("主")
        } else {
            mRadioUserBean.setMicSeat(bean.seat)
        }
        return mRadioUserBean
    }


    /**
     * All V6RxBus streams are registered under TAG, so detachEvent can drop them together; the
     * EventManager observer and the socket stream are kept in fields for the same reason.
     */
    private fun attachEvent() {
        V6RxBus.toObservable(TAG, UpdateCoinNum::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { num: UpdateCoinNum ->
                UserInfoUtils.getUserInfoBean()?.coin = num.coin
                // Writes the pushed coin and wealth into the stored user bean, then redraws the
                // balance.
                UserInfoUtils.getUserInfoBean()?.wealth = num.wealth
                updateCoinUI()
            }

        // Selection changes arrive here. The adapter refresh is posted, and the animation is
        // posted again from inside it, so the animation call runs only after the refresh call.
        mGiftSelectObserver = EventObserver { observable, data ->
            if (observable is GiftBoxSelectEvent) {
                mSelectGiftInfo = observable.selectGiftInfo
                RoomBusinessInfoManager.setSelectGiftInfo(mSelectGiftInfo)
                updateGiftSelectState()
                if (mPageAdapter != null) {
                    mViewPager!!.post {
                        mPageAdapter!!.notifyDataSetChanged()
                        mViewPager!!.post {
                            playCheckedAnimator()
                        }
                    }

                }

            }
        }
        // This observer is detached in detachEvent with the same event class; attaching again in
        // show() builds a new observer object.
        EventManager.getDefault().attach(mGiftSelectObserver, GiftBoxSelectEvent::class.java)


        // A count picked in the popup (see bindAdapter) reaches the count view only through this
        // subscription.
        V6RxBus.toObservable(TAG, RadioBoxSelectNumEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event: RadioBoxSelectNumEvent ->
                sendGiftCountView?.setNum(event.getNum())
            }

        // Socket message 1030 is parsed as GiftDiscountPropMsg. A non-null list replaces the
        // adapter's list and redraws all pages, while a message without a list is ignored.
        giftDiscountPropDisposable = TcpPipeBus.getInstance().toObservable(1030, GiftDiscountPropMsg::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { giftDiscountPropMsg: GiftDiscountPropMsg? ->
                LogUtils.dToFile(TAG, "giftDiscountPropMsg : $giftDiscountPropMsg")
                giftDiscountPropMsg?.run {
                    if (this != null && this.content.giftDiscountPropBeanList != null) {
                        mPageAdapter?.giftDiscountPropBeanList =
                            this.content.giftDiscountPropBeanList

                        mPageAdapter?.notifyDataSetChanged()
                        LogUtils.dToFile(TAG, "giftDiscountPropMsg notifyDataSetChanged")
                    }
                }
            }

        // Reads the stock mask again whenever a StockUpgradeEvent arrives.
        V6RxBus.toObservable(TAG, StockUpgradeEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { event: StockUpgradeEvent ->
                LogUtils.d(TAG, "=========库存模块升级消息-=======")
                checkGiftStockMask()

            }

        // Balloon text from showBallonAnimation comes back through the bus and is sent here, so it
        // is lost while the events are detached.
        V6RxBus.toObservable(TAG, BallonGiftSendEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            sendGift(it.text)
        }


    }

    private fun checkGiftStockMask() {
        RoomBusinessInfoManager.getPropBoxMask().let { stockMaskList ->

            if (stockMaskList.isEmpty()) return
            // An empty mask list returns above and keeps the old flag. Otherwise the flag resets,
            // and only an entry with cid "11" and mask "1" sets it; e.g. the single mask ("11",
            // "0") gives false.
            isStockUpgrade = false
            val minterator = stockMaskList.iterator()
            while (minterator.hasNext()) {
                val stockMask = minterator.next()
                if ("11" == stockMask.cid) {
                    isStockUpgrade = "1" == stockMask.mask
                    LogUtils.d(
                        "giftBoxUpgrade",
                        "checkGiftStockMask---  isStockUpgrade: $isStockUpgrade ,title:${stockMask.title} content:${stockMask.content}"
                    )
                    // The adapter gets the flag together with that entry's title and content, then
                    // redraws.
                    mPageAdapter?.let {
                        it.updateStockGiftUpgrade(
                            isStockUpgrade,
                            stockMask.title,
                            stockMask.content
                        )
                        it.notifyDataSetChanged()
                    }
                    break
                }
            }

            // The flag is applied to the bottom bar only when the last page is current.
            mPageAdapter?.let {
                mViewPager?.let { viewPager ->
                    if (viewPager.currentItem == it.itemCount - 1) {
                        updateBottomSendView(isStockUpgrade)
                    }
                }
            }
        }
    }

    fun updateNumGiftView() {
        if (mSelectGiftInfo != null) {
            val sendNumList = mSelectGiftInfo!!.gift.sendNumList
            // A gift without a sendNumList keeps the previous count options and the count shown.
            if (sendNumList != null && sendNumList!!.size > 0) {
                mNumDataList.clear()
                mNumDataList.addAll(sendNumList!!)
                // The first option becomes the count shown in the count view.
                sendGiftCountView?.setNum(mNumDataList[0]!!.num)
            }

            mAdapter?.updateItems(mNumDataList)
        }


    }

    /**
     * 更新对应礼物刷新UI
     *
     *
     * 1.刷新数字键盘
     * 2.重置被赠送的人数
     * 3.改变 礼物描述
     * 4.如果是匿名礼物隐藏匿名状态
     *
     *
     */
    private fun updateGiftSelectState() {
        updateNumGiftView()
        // Passing null lets the receiver view follow the gift alone, without a chosen user.
        updateReceiverUI(null)
        updateDescribe()
        updateAnonymousState()
    }


    /**
     * 检查礼物数据源
     */
    private fun checkGiftInfoData() {
        // A parser refresh drops the engine and the type list and clears the parser flag, so the
        // branch below rebuilds both.
        if (GiftJsonParser.getInstance().isHasRefreshed) {
            LogUtils.e(TAG, "hasRefreshed---")
            if (mGiftEngine != null) {
                mGiftEngine = null
            }
            GiftJsonParser.getInstance().setHasRefreshed(false)
            mDisplayWrapTypeList?.clear()

        }
        // Rebuilds only when both are missing: a new engine is read for type list "5", and the
        // pager and navigator are created again.
        if (mDisplayWrapTypeList.isNullOrEmpty() && mGiftEngine == null) {
            mGiftEngine = ReadGiftEngine()
            getCommonGiftTypeList("5")
            loadViewPager()
        }
    }

    /**
     * 获取礼物类别数据源
     *
     *
     * @param rType 类别
     */
    private fun getCommonGiftTypeList(rType: String) {
        var giftBoxDataList = getDisplayWrapTypeList(rType)
        if (giftBoxDataList == null) {
            giftBoxDataList = mutableListOf()
        }
        // Non-empty types replace the list; then stock gifts are merged in, configured
        // replacements are applied, and the list is handed to RoomBusinessInfoManager.
        if (giftBoxDataList.size > 0) {
            mDisplayWrapTypeList = giftBoxDataList
            // 更新库存礼物
            updateStockGift()
            // 替换礼物
            replaceGift()
            RoomBusinessInfoManager.addRewriteGift(mDisplayWrapTypeList)
        } else {
            // With no types the engine is dropped and a config update is requested, so the next
            // show() tries again through checkGiftInfoData.
            mGiftEngine = null
            LogUtils.iToFile("giftConfig", "0 baseGiftBoxDialog ConfigUpdataDispatcher.update2()")

            ConfigUpdataDispatcher.update2()
        }
    }

    /**
     * Socket replacement: each bean becomes a (newGiftId, oldGiftId) pair for GiftBoxUtils, and
     * the given list is emptied afterwards.
     */
    private fun replaceGift(giftReplaceConfig: MutableList<ReplaceGiftIdBean>?) {
        if (giftReplaceConfig == null) return
        val pairs: MutableList<Pair<String?, String?>> = mutableListOf()
        val giftReplaceConfigIterator = giftReplaceConfig.iterator()
        while (giftReplaceConfigIterator.hasNext()) {
            val replaceGiftIdBean = giftReplaceConfigIterator.next()
            pairs.add(Pair(replaceGiftIdBean?.newGiftId, replaceGiftIdBean?.oldGiftId))
        }
        GiftBoxUtils.replaceGift(mDisplayWrapTypeList, pairs)
        giftReplaceConfig.clear()
    }

    /**
     * Same pairing, taken from the stored room config; that list is left as it is.
     */
    private fun replaceGift() {
        val giftReplaceConfig = RoomBusinessInfoManager.getGiftReplaceConfig() ?: return
        val pairs = mutableListOf<Pair<String?, String?>>()
        val giftReplaceConfigIterator = giftReplaceConfig.iterator()
        while (giftReplaceConfigIterator.hasNext()) {
            val replaceGiftIdBean = giftReplaceConfigIterator.next()
            pairs.add(Pair(replaceGiftIdBean?.newGiftId, replaceGiftIdBean?.oldGiftId))
        }
        GiftBoxUtils.replaceGift(mDisplayWrapTypeList, pairs)
    }

    /**
     * 更新礼物库存数量
     */
    fun updateStockGift() {
        LogUtils.iToFile(TAG, "开始更新库存礼物${this.repertoryBeans ?: "null"}")
        if (null == this.repertoryBeans || this.repertoryBeans!!.isEmpty()) {
            LogUtils.e(TAG,"异常：库存礼物为空")
        }
        // Needs stock data, an engine and at least one type; otherwise only the error log runs.
        if (this.repertoryBeans != null && mGiftEngine != null && mDisplayWrapTypeList.size > 0) {
            // Stock gifts are merged only when a type tagged "11" exists, and that type's gift
            // list is replaced in place.
            var index = GiftBoxUtils.getSourceIndex(mDisplayWrapTypeList, "11")
            // 有库存礼物数据源
            if (index >= 0) {
                val stockGiftList = GiftBoxUtils.getRealStockList(
                    repertoryBeans!!,
                    mGiftEngine!!.getStockGiftList()
                )
                LogUtils.iToFile(TAG, "stockGift" + (stockGiftList ?: "null"))
                // The shell balance and the store guide id are derived before the type's list is
                // swapped.
                onStockGiftUpdate(stockGiftList)
                mDisplayWrapTypeList[index].setTypeGiftList(stockGiftList)
                mViewPager?.let {
                    it.adapter?.let {
                        it.notifyDataSetChanged()
                        // 更新视图
                        mViewPager!!.postDelayed(Runnable {
                            playCheckedAnimator()
                        }, 500)
                    }
                }
            }
        }else{
            LogUtils.eToFile(
                TAG, "数据空" + (this.repertoryBeans?.toString() ?: "stock null") +
                        (mGiftEngine?.toString() ?: "engine null") +
                        mDisplayWrapTypeList.toString()
            )
        }
    }

    /**
     * Both values derive from the same merged stock list: first the shell count, then the store
     * guide id.
     */
    protected fun onStockGiftUpdate(stockGift: List<Gift>) {
        updateShellFromStock(stockGift)
        guideStoreGiftId = getGuideStoreGiftId(stockGift)
    }

    private fun updateShellFromStock(stockGift: List<Gift?>?) {
        // Empty or null stock leaves the shell balance unchanged. A non-empty list without id
        // "1563" sets it to 0, while an entry with id "1563" and stockNum 3 sets it to 3.
        if (stockGift == null || stockGift.size <= 0) {
            return
        }
        val iterator = stockGift.iterator()
        var sendBall = false
        while (iterator.hasNext()) {
            val gift = iterator.next()
            if ("1563" == gift?.id) {
                LogUtils.i(TAG, gift?.id + "  num =" + gift?.stockNum)
                mShell = (gift?.stockNum ?: 0).toLong()
                sendBall = true
                break
            }
        }
        if (!sendBall) {
            mShell = 0
        }
        LogUtils.i(TAG, "$sendBall updateShellFromStock mShell=$mShell")
    }


    protected fun getGuideStoreGiftId(stockGift: List<Gift>): String {
        val stockList = mutableListOf<Gift>()
        // While the stock upgrade flag is on, no stock gift is guided and the guide falls back to
        // the hot gift.
        if (isStockUpgrade) {
            isStoreGiftGuide = false
            return ""
        }
        for (gift in stockGift) {
            // Only gifts with stock left that do not pop an H5 page are candidates.
            if (gift.stockNum != 0 && !gift.isPopH5) {
                stockList.add(gift)
            }
        }
        if (stockList.size==0){
            LogUtils.dToFile(TAG,"库存中没有免费的引导礼物")
            isStoreGiftGuide = false
            return ""
        }
        // The highest price wins, compared as Long; e.g. prices 10, 50, 50 pick the first 50,
        // since max replaces its candidate only on a strictly greater value.
        var gift = Collections.max(
            stockList,
            Comparator<Gift> { o1, o2 -> o1.price.toLong().compareTo(o2.price.toLong()) })
        val maxGiftId = gift.id
        isStoreGiftGuide =true
        LogUtils.dToFile("newUserGuide","getGuideStoreGiftId--maxTitle: "+gift.title+" ,maxGiftId: "+gift.id+" ,maxGiftPrice: "+gift.price+" ,isPoseH5: "+gift.isPopH5)
        return maxGiftId
    }

    fun getDisplayWrapTypeList(rType: String): MutableList<WrapGiftType>? {
        // A null engine yields null, which getCommonGiftTypeList treats as an empty list.
        val displayWrapTypeList = if (mGiftEngine == null) null else mGiftEngine!!.getRadioGiftList(
            rType,
            ArrayList()
        )

        // Side effect: the hot guide id is recomputed every time the type list is read.
        guideHotGiftId =getGuideHotGiftId(displayWrapTypeList)
        return displayWrapTypeList
    }

    protected fun getGuideHotGiftId(types: List<WrapGiftType?>?):String {
        var guideHotGiftId=""
       if (!types.isNullOrEmpty()){
           for (type in types){
               val typeGiftList = type!!.typeGiftList
               // The first type tagged "15" that has gifts gives its first gift; when there is no
               // such type the id stays "".
               if ("15"==type.tag && typeGiftList!=null && typeGiftList.size>0){
                   guideHotGiftId = typeGiftList[0].id
                   LogUtils.d("newUserGuide","Tag: ${type.tag} ,TagName: ${type.tagName} ,giftTitle: ${typeGiftList[0].title}")
                   break
               }
           }
       }
        LogUtils.d("newUserGuide","guideHotGiftId: $guideHotGiftId")
        return guideHotGiftId
    }

    private fun loadViewPager() {
        // Needs types and the pager view; init calls this before any types exist and returns here.
        if (mDisplayWrapTypeList.isNullOrEmpty() || mViewPager == null) {
            LogUtils.e(TAG, ContextHolder.getContext().getString(R.string.load_gift_error))
            return
        }
            animatorUtils = GiftBoxAnimatorUtils()
            // Each call makes a new adapter and animator that replace the old ones, and any
            // pending request is handed to the adapter.
            mPageAdapter = GiftBoxPageAdapter2(
                context,
                mDisplayWrapTypeList!!
            )
            mPageAdapter!!.animatorUtils = animatorUtils
            mPageAdapter?.setHasStableIds(true)
            mPageAdapter?.wantGift = wantGift
            mViewPager!!.adapter = mPageAdapter
        initGuideGiftViewListener()
        // ViewPager2's first child is its internal RecyclerView; a cache of 7 lets that many
        // detached type pages come back without rebinding.
        mViewPager!!.offscreenPageLimit = 1
        val childAt = mViewPager!!.getChildAt(0)
        (childAt as RecyclerView).setItemViewCacheSize(7)
        commonNavigator = CommonNavigator(context)
        commonNavigator!!.scrollPivotX = 0.9f
        commonNavigator!!.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The title count is one less than the type count, so the last type, the page
                // toStore opens, gets no tab; e.g. 6 types give 5 titles.
                return if (mDisplayWrapTypeList.size >= 1) mDisplayWrapTypeList.size - 1 else 0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val typeInfo = mDisplayWrapTypeList[index]
                val titleView = GiftBoxPagerTitleView(context, mIsLandscape)

                titleView.text = typeInfo.getTagName()
                val isStockGift = "11" == typeInfo.tag
                // Each title build also sets the bottom bar, hiding it when this title's type is
                // tagged "11" and the stock upgrade flag is on.
                updateBottomSendView(isStockGift && isStockUpgrade)
                // Tapping a title changes page with smooth scrolling, which then runs
                // onPageSelected.
                titleView.setOnClickListener(OnClickListener { v -> mViewPager!!.setCurrentItem(index) })
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        })

        // adjustMode false keeps titles at their own widths in a scrolling row instead of sharing
        // the width.
        commonNavigator!!.adjustMode = false
        mPagerIndicator!!.setNavigator(commonNavigator)
        bind(mPagerIndicator, mViewPager)
    }

    private fun bind(mPagerIndicator: MagicIndicator?, mViewPager: ViewPager2?) {
        mViewPager?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // A pager loaded again keeps only the newest callback.
        pageChangeCallback?.let { mViewPager?.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Scroll progress and state are forwarded so the title row follows swipes.
                mPagerIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                mPagerIndicator?.onPageSelected(position)
                // The last page counts as the stock page; the bar hides there only while the
                // upgrade flag is on.
                val isStorePage = mPageAdapter != null && position == mPageAdapter!!.itemCount - 1
                updateBottomSendView(isStorePage && isStockUpgrade)
                // Order matters: the balance type for the new tag first, then any pending request
                // for this page, then the animation for whatever is selected.
                onSelectType(mDisplayWrapTypeList[position].tag)
                selectGift(position)
                playCheckedAnimator()
            }

            override fun onPageScrollStateChanged(state: Int) {
                mPagerIndicator?.onPageScrollStateChanged(state)
            }
        }
        mViewPager?.registerOnPageChangeCallback(pageChangeCallback!!)
    }


    /**
     * viewpager播放动画
     */
    internal fun playCheckedAnimator() {
        // With no gift in selectedGift, any running animation is stopped.
        if (null == MultiGiftSecnCheckUtils.selectedGift) {
            if (animatorUtils != null) {
                animatorUtils!!.stopAnimation()
            }
            return
        }
        // Animates only when the current page is the page of the gift held in selectedGift.
        // currentItem doubles as the adapter position of that page's view holder.
        if (null != mViewPager && mViewPager!!.getChildAt(0) is RecyclerView && mViewPager!!.currentItem == MultiGiftSecnCheckUtils.selectedGift.typePos) {
            val mRecyclerView = mViewPager!!.getChildAt(0) as RecyclerView
            if (mRecyclerView.findViewHolderForAdapterPosition(mViewPager!!.currentItem) is GiftBoxPageAdapter2.GiftViewHolder) {
                val viewHolder =
                    mRecyclerView.findViewHolderForAdapterPosition(mViewPager!!.currentItem) as GiftBoxPageAdapter2.GiftViewHolder?
                if (null != viewHolder!!.mRecycleView) {
                    // Animates the inner gift grid of that page's holder, passing the page index.
                    animatorUtils!!.startAnimation(
                        viewHolder.mRecycleView!!,
                        mViewPager!!.currentItem
                    )
                }
            }
        }



    }


    /**
     * 调整礼物到选中状态进行刷新
     *
     * @param position
     */
    internal fun selectGift(position: Int) {
        LogUtils.e(TAG, "selectGift -->position $position")
        if (null != mViewPager && wantGift != null) {
            // Acts only for the requested page and only while showing, so a request made while
            // hidden stays pending.
            if (position == wantGift!!.typePos && isShowing) {
                LogUtils.e(TAG, "selectGift -->wantgift is not null $position")
                // The adapter gets a copy with the same ids, positions and coordinate flag.
                val selectGift = WantGift(
                    wantGift!!.giftId,
                    wantGift!!.typePos,
                    wantGift!!.giftPos,
                    wantGift!!.cid
                )
                //是否是计算后获取的类别位置和记录索引
                selectGift.coordinate = wantGift!!.coordinate
                    mPageAdapter!!.selectGift(selectGift)
                mPageAdapter!!.notifyDataSetChanged()
                // tempGift becomes the selection here, before the delayed scroll at 500 ms and the
                // animation at 1000 ms.
                performCheckedGIft()
                mViewPager!!.postDelayed(Runnable { mPageAdapter!!.scrollSelectGift() }, 500)
                mViewPager!!.postDelayed(Runnable {
                    playCheckedAnimator()
                }, 1000)
                // Cleared so that each request is applied only once.
                wantGift = null
            }
        }
    }

    /**
     * Public entry: searches all types in order, with calculate false, so the store-only rule
     * never applies.
     */
    fun setGiftPosition(giftId: String) {
        this.giftId = giftId
        setGiftPosition(giftId, false)

    }

    /**
     * Posted to the pager's queue, so nothing happens when the pager is missing. The store guide
     * id wins when non-empty, else the hot one, and the guide is then marked as shown through
     * GiftIconView.
     */
    fun toGiftGuide() {
        LogUtils.i(TAG, mViewPager.toString() + " toStoreGuide isShowing :" + isShowing)
        mViewPager?.post(Runnable {
            setGuideGiftPosition(if (TextUtils.isEmpty(guideStoreGiftId)) guideHotGiftId else guideStoreGiftId)
            GiftIconView.saveGuideShowState()
        })

    }


    private fun performCheckedGIft() {
        // Without a found gift the selection is left as it is.
        if (tempGift == null) {
            return
        }
        LogUtils.e(TAG, "performCheckedGIft")
        // A new SelectGiftInfo with isShowPopDes on, so updateDescribe shows the gift's
        // description.
        mSelectGiftInfo = SelectGiftInfo()
        mSelectGiftInfo!!.selectedGiftId=tempGift?.id

        mSelectGiftInfo?.gift = tempGift!!
        mSelectGiftInfo?.isShowPopDes = true
        RoomBusinessInfoManager.setSelectGiftInfo(mSelectGiftInfo)
        updateGiftSelectState()

    }

    protected fun setGuideGiftPosition(giftId: String?) {
        setGiftPosition(giftId, true)
    }
    protected fun setGiftPosition(giftId: String?, calculate: Boolean) {
        LogUtils.d(TAG, "giftId $giftId")
        if (giftId == null || mDisplayWrapTypeList == null) {
            LogUtils.e(TAG, "not select giftId $giftId")
            return
        }

        // Any current selection is cleared first; this also clears selectedGift, so the next
        // playCheckedAnimator stops the old animation.
        if (mSelectGiftInfo != null) {
            cleanSelectGiftState()
        }

        if (calculate && isStoreGiftGuide) {
            // 库存引导只查找最后一个标签
            val typePos = mDisplayWrapTypeList.size - 1
            findGuideGiftView(-1, giftId, calculate, typePos, mDisplayWrapTypeList[typePos])
            return
        }
        //从第一个标签开始
        var typePos =  -1
        // typePos counts from 0, and the first type that holds the id wins; e.g. an id present in
        // types 1 and 3 selects type 1.
        for (typeGift in mDisplayWrapTypeList) {
            typePos++
            if (findGuideGiftView(-1, giftId, calculate, typePos, typeGift)) {
                return
            }
        }
    }

    /**
     * Returns true on the first gift whose id matches. A giftPos of -1 gives 0-based positions,
     * since the counter rises before each compare. While showing, the pager moves now; otherwise
     * the request waits in wantGift for show().
     */
    private fun findGuideGiftView(giftPos: Int, giftId: String, calculate: Boolean, typePos: Int, wrapGiftItem: WrapGiftType): Boolean {
        var position = giftPos
        for (gift in wrapGiftItem.typeGiftList) {
            position++
            if (giftId == gift.id) {
                LogUtils.e(TAG, "typePos = $typePos giftPosition $position")
                tempGift = gift
                if (isShowing) {
                    LogUtils.e(TAG, " is showing go totypePos = $typePos giftPosition $position")
                    selectGift(giftId, typePos, position, gift.cid, calculate)
                } else {
                    WantGift(giftId, typePos, position, gift.cid).also { wantGift = it }.coordinate =calculate
                }
                return true
            }
        }
        return false
    }
    /**
     * Records the request, then either changes page, so onPageSelected consumes it, or, on the
     * same page, consumes it directly.
     */
    private fun selectGift(giftId: String?, typePos: Int, giftPos: Int, cid: String, calculate: Boolean) {
        LogUtils.d(TAG, "selectGift---is Showing select special gift $typePos")
        if (null != mViewPager) {
            WantGift(giftId, typePos, giftPos,cid).also { wantGift = it }
            wantGift!!.coordinate =calculate
            if (mViewPager!!.currentItem != typePos) {
                mViewPager!!.setCurrentItem(typePos, false)
            } else {
                selectGift(typePos)
            }
        }
    }


    private fun updateDescribe() {
        if (mSelectGiftInfo == null) {
            return
        }
        val gift = mSelectGiftInfo!!.gift
        // && binds tighter than ||: the panel is cleared when the previous type was "1" and
        // differs from the new gift's, or whenever the previous type was "2".
        if (introType != gift!!.introType && "1" == introType || "2" == introType) {
            cleanGiftDescribe()
        }
        // Only selections flagged isShowPopDes, such as those made by performCheckedGIft, show a
        // description.
        if (gift != null && mSelectGiftInfo!!.isShowPopDes) {
            showGiftDescribe(gift)
        }
    }

    protected fun cleanGiftDescribe() {
        // Posts kind 0 with no gift to the description view.
        V6RxBus.postEvent(GiftBixInfoViewEvent(0, null, false))
    }

    private fun cleanSelectGiftState() {
        // Posts an empty GiftBoxSelectEvent on both buses. The EventManager copy also reaches this
        // view's own observer, which stores that event's selectGiftInfo and refreshes the pages.
        val event = GiftBoxSelectEvent()
        V6RxBus.postEvent(event)
        EventManager.getDefault().nodifyObservers(event, "")
        MultiGiftSecnCheckUtils.selectedGift = null
    }

    private fun showGiftDescribe(gift: Gift) {
        //房间显示说明
        introType = gift.introType
        if ("1" == introType) {
            showIntroView(gift)
        } else if ("2" == introType) {
            showIntroH5View(gift)
        }
    }

    private fun showIntroH5View(gift: Gift) {
        if (TextUtils.isEmpty(gift.introH5)) {
            return
        }

        // The H5 address is expanded by H5UrlUtil and written back onto the gift before kind 2 is
        // posted.
        val url = H5UrlUtil.generateH5URL(gift.introH5).url
        gift.setIntroh5(url)
        V6RxBus.postEvent(GiftBixInfoViewEvent(2, gift, false))
    }

    private fun canReplace(gift: Gift): Boolean {
        // A linear membership test; a null list means no gift may be replaced.
        allowReplaceSendProp?.run {
            val size = this.size
            var i = 0
            while (i<size){
                if (gift.id == allowReplaceSendProp!![i] )return true
                i++
            }
        }
        return false
    }

    private fun showIntroView(gift: Gift) {
        // Skipped only when there is no intro text and stockExtm is not positive; either one is
        // enough to post kind 1.
        if (TextUtils.isEmpty(gift.intro)  &&
            gift.stockExtm <= 0
        ) {
            return
        }
        val canReplace = canReplace(gift)
        V6RxBus.postEvent(GiftBixInfoViewEvent(1, gift, canReplace))
    }

    private fun initWrapInfoState(){
       // Room id and alias come from the stored room info when present and become the room target
       // in mUserManager; without room info both stay null.
       RoomBusinessInfoManager.getRoomInfo()?.run{
           roomUid = this.roominfo.id
           alias = this.roominfo.alias
       }
        allowReplaceSendProp = RoomBusinessInfoManager.getAllowReplaceSendProp()
        mUserManager.setRoomUserInfo(roomUid, alias)
    }


    private fun initView(mRootView: View) {
        mViewPager = mRootView.findViewById(R.id.vp_giftbox)
        mPagerIndicator = mRootView.findViewById(R.id.magic_indicator2)
        mStoreView = mRootView.findViewById(R.id.tv_store)
        mAnonymousView = mRootView.findViewById(R.id.tv_anonymous_giftbox)
        mGiveGiftView = mRootView.findViewById(R.id.gift_send)
        boxNumRecycleView = mRootView.findViewById(R.id.gift_num_view)
        mStarView = mRootView.findViewById(R.id.gift_num_star_view)
        recyclerView = mRootView.findViewById(R.id.recyclerview)
        popPadio = mRootView.findViewById(R.id.pop_radio_box)




        boxNumRecycleView?.setStarListener(mStarView)
        giftContent = mRootView.findViewById(R.id.ll_giftbox_content)
        // Portrait sets fixed heights from dimens for the content block and the pager; landscape
        // keeps the layout's own heights.
        if (!mIsLandscape) {
            val mMainContentParams = giftContent?.layoutParams as RelativeLayout.LayoutParams?
            mMainContentParams!!.height =
                resources.getDimension(R.dimen.gift_box_height_vertical).toInt()
            giftContent?.layoutParams = mMainContentParams
            val mViewPagerParams = mViewPager?.layoutParams as LinearLayout.LayoutParams
            mViewPagerParams!!.height =
                resources.getDimension(R.dimen.gift_box_viewpage_height).toInt()
            mViewPager?.layoutParams = mViewPagerParams
        } else {

            val mViewPagerParams = mViewPager?.layoutParams as LinearLayout.LayoutParams?
            if (!mIsLandscape) {
                mViewPagerParams!!.height =
                    resources.getDimension(R.dimen.gift_box_viewpage_height).toInt()
            }
            mViewPager?.layoutParams = mViewPagerParams
        }

        // Opening the store page also posts UpdateGiftStocktEvent.
        mStoreView?.setOnClickListener {
            toStore()
            V6RxBus.postEvent(UpdateGiftStocktEvent())
        }

    }


    private fun toStore() {
        if (mViewPager != null && mPageAdapter != null) {
            // Jumps without animation to the last page, which checkGiftStockMask and
            // onPageSelected treat as the stock page.
            mViewPager!!.setCurrentItem(mPageAdapter!!.itemCount-1, false)
        }
    }


    private fun isNavigationBarShown(): Boolean {
        return true
    }

    private fun initSubUserInfo() {
        // Runs after initSubView in init, so giftBoxReceiveView is already found when the user
        // config is applied.
        val mGiftUserConf = RoomBusinessInfoManager.getGiftUserConf()
        if (mGiftUserConf != null) {
            LogUtils.e("TAGTAG", "init add ")
            giftBoxReceiveView?.setNewData(mGiftUserConf)
        }
    }


    private fun initSubView(mRootView: View) {
        giftContent = mRootView.findViewById(R.id.ll_giftbox_content)
        receiveGiftView = mRootView.findViewById(R.id.gift_receive_recycle_view)
        giftReceiveRL = mRootView.findViewById(R.id.gift_receive_rl)
        bottomSendGiftView = mRootView.findViewById(R.id.rl_giftbox_bottom_layout)
        rechargeView = mRootView.findViewById(R.id.v_recharge)
        currencyTypeIcon = mRootView.findViewById(R.id.iv_coin_icon)
        rechargeBalanceView = mRootView.findViewById(R.id.tv_recharge_balance)
        exchangeCoin6View = mRootView.findViewById(R.id.tv_exchange)
        sendGiftCountView = mRootView.findViewById(R.id.tnv_send_gift_count)
        giftCountArrowView = mRootView.findViewById(R.id.v_send_count_arrow)
        vGiftCountBg = mRootView.findViewById(R.id.v_gift_count_bg)
        giftListUser = mRootView.findViewById(R.id.gift_list_user_pop)
        recyclerviewLayout = mRootView.findViewById(R.id.recyclerview_layout)
        giftListUserLayout = mRootView.findViewById(R.id.gift_list_user_layout)
        giftBoxReceiveView = mRootView.findViewById(R.id.gift_receive_view)
        this.mRootView = mRootView.findViewById(R.id.fl_container)

        // initNumList runs before initSubView in init, so the first default count is shown.
        if (mNumDataList.isNotEmpty()) {
            sendGiftCountView?.setNum(mNumDataList.get(0)!!.num)
        }

    }

    protected fun updateReceiverUI(currentUserInfoBean: UserInfoBean?) {
        // With null, visibility follows the selected gift alone; with a user, the mic list
        // selection is rebuilt too. Both paths then resolve the target in mUserManager.
        if (currentUserInfoBean == null) {
            updateReceiverViewByChangeGift()
        } else {
            showGiftReceiverViewByGift()
        }
        updateFireworksGiftReceiver(currentUserInfoBean)
    }

    private fun updateGiftReceiver() {
        // Uses the stored userInfoBean, so it shows the receiver set through setGiftReceiver.
        if (receiveGiftView != null) {
            showGiftReceiverViewByGift()
            updateFireworksGiftReceiver(userInfoBean)
        }
    }

    private fun showGiftReceiverViewByGift() {
        if (receiveGiftView != null) {
            val mRadioUserList = receiveGiftView!!.radioUserList
            if (userInfoBean != null) {
                // When the chosen user is in the mic list, only the entry with the same id stays
                // selected; otherwise the stored selections are restored.
                if (mRadioUserList.contains(userInfoBean)) {
                    val mIterator = mRadioUserList.iterator()
                    while (mIterator.hasNext()) {
                        mIterator.next().isSelect = false
                    }
                    userInfoBean?.run {
                        for (radioUser in mRadioUserList) {
                            if (radioUser.id == userInfoBean!!.id) {
                                radioUser.setSelect(true)
                                break
                            }
                        }
                    }
                } else {
                    updateRadioUserList(mRadioUserList)
                }
            } else {
                updateRadioUserList(mRadioUserList)
            }
            receiveGiftView!!.setSelectUserBean(userInfoBean)
            receiveGiftView!!.notifyDataSetChanged()
        }

        // Visibility is recomputed last, from the current gift and list.
        updateReceiverViewByChangeGift()
    }


    private fun updateRadioUserList(mRadioUserList: MutableList<RadioUser>?) {
        val list: List<RadioUser> = RoomBusinessInfoManager.getRadioUserList()
        if (mRadioUserList == null) return
        // With no stored list, entries labelled "主" become selected and the others keep their
        // flag. With a stored list, each entry with a matching id copies its isSelect; e.g. a
        // stored, unselected id 7 clears entry 7.
        if (list.isEmpty()) {
            val listIterator = mRadioUserList.iterator()
            while (listIterator.hasNext()) {
                val mRadioUserBean = listIterator.next()
                if (mRadioUserBean?.micSeat == "主") {
                    mRadioUserBean.isSelect = true
                }
            }
        } else {
            val iterator = mRadioUserList.iterator()
            while (iterator.hasNext()) {
                val mRadioUserBean = iterator.next()
                val listIterator2 = list.iterator()
                while (listIterator2.hasNext()) {
                    val userBean = listIterator2.next()
                    if (mRadioUserBean?.id == userBean?.id) {
                        mRadioUserBean?.isSelect = userBean?.isSelect ?: false
                    }
                }
            }
        }
    }

    private fun updateFireworksGiftReceiver(bean: UserInfoBean?) {
        if (giftBoxReceiveView == null) return
        // Target order: the given user; else a user saved by setFireworksSendUserInfo, used once;
        // else the first user of the receive list; else the room itself.
        if (bean != null) {
            mUserManager.setTargetUserInfo(bean.id, bean.alias)
        } else {
            mUserManager.setTargetUserInfo("", "")
            if (!TextUtils.isEmpty(mUserManager.changeUid)) {
                mUserManager.setTargetUserInfo(
                    mUserManager.changeUid,
                    mUserManager.changeAlias
                )
                mUserManager.setChangeUserInfo("", "")
            }
        }

        if (TextUtils.isEmpty(mUserManager.targetUid)) {
            if (giftBoxReceiveView!!.getmShowGiftUserList().size > 0) {
                val userInfoBean: UserInfoBean? =
                    giftBoxReceiveView!!.getmShowGiftUserList().get(0)
                if (userInfoBean != null) {
                    mUserManager.setTargetUserInfo(
                        userInfoBean.id,
                        userInfoBean.alias
                    )
                }
            } else {
                mUserManager.setTargetUserInfo(
                    mUserManager.roomUid,
                    mUserManager.roomAlias
                )
            }
        }
        giftBoxReceiveView!!.setTargetViewText(mUserManager.targetAlias)
        // For ids 430, 99 and 98 the label is fixed and the room becomes the target, with the
        // previous target saved for when another gift is chosen.
        mSelectGiftInfo?.run {
            when (this@GiftBoxView.mSelectGiftInfo!!.selectedGiftId) {
                "430" -> {
                    giftBoxReceiveView!!.setTargetViewText("主播及房间注册玩家")
                    setFireworksSendUserInfo()
                }

                "99" -> {
                    giftBoxReceiveView!!.setTargetViewText("房间注册玩家")
                    setFireworksSendUserInfo()
                }

                "98" -> {
                    giftBoxReceiveView!!.setTargetViewText("主播和房管")
                    setFireworksSendUserInfo()
                }

                else -> {
                }
            }
        }

    }

    protected fun setFireworksSendUserInfo() {
        // An empty target is not saved, so an earlier saved user survives; the room is always the
        // new target.
        if (!TextUtils.isEmpty(mUserManager.targetUid)) {
            mUserManager.setChangeUserInfo(
                mUserManager.targetUid,
                mUserManager.targetAlias
            )
        }
        mUserManager.setTargetUserInfo(mUserManager.roomUid, mUserManager.roomAlias)
    }

    //判断是否显示房间人员列表布局，通过礼物，非手动切换
    private fun updateReceiverViewByChangeGift() {
        // Exactly one of the two views ends up visible, and isMultiple reads that to choose the
        // send path.
        receiveGiftView?.setVisibility(if (isShowRadioBoxMicView()) View.VISIBLE else View.GONE)
        giftBoxReceiveView?.setVisibility(if (isShowRadioBoxMicView()) View.GONE else View.VISIBLE)
    }


    fun setGiftReceiver(userInfoBean: UserInfoBean?) {
        // Stores the user before the UI calls, since updateGiftReceiver, the follow request and
        // later list rebuilds all read userInfoBean.
        this.userInfoBean = userInfoBean
        updateReceiverUI(userInfoBean)
        receiveGiftView?.setSelectUserBean(userInfoBean)
        updateGiftReceiver()
        initFollowState()
    }

    /**
     * For example, a gift with id 430 gives false; an empty mic list with no chosen user gives
     * false; anything else gives true.
     */
    private fun isShowRadioBoxMicView(): Boolean {
        //是否显示上麦用户列表  true时显示收礼人选择列表  false时显示房间人员列表
        return !(isSelectFireworks() || isMicEmptyAndNoSelectUser())
    }

    //是否选择送全房烟花礼物
    protected fun isSelectFireworks(): Boolean {
        return mSelectGiftInfo?.run {
            this@GiftBoxView.mSelectGiftInfo!!.selectedGiftId.equals("430") ||
                    this@GiftBoxView.mSelectGiftInfo!!.selectedGiftId.equals("99") ||
                    this@GiftBoxView.mSelectGiftInfo!!.selectedGiftId.equals("98")
        } ?: false
    }

    //麦位全部空闲且没有选中收礼人
    private fun isMicEmptyAndNoSelectUser(): Boolean {
        if (receiveGiftView != null) {
            val radioUserList =
                receiveGiftView!!.radioUserList
            // A null list counts as empty.
            return (radioUserList == null || radioUserList.isEmpty()) && null == userInfoBean
        }
        return null == userInfoBean
    }

    private fun initGiftBoxReceiver() {
        val userList: MutableList<UserInfoBean?>? =
            giftBoxReceiveView?.getmShowGiftUserList()
        // The adapter is built once around the receive view's list; later opens hand it the
        // current list and redraw.
        if (gIftUserAdapter == null) {
            gIftUserAdapter = ReceiveGIftUserAdapter(userList, context)
            giftListUser?.adapter = gIftUserAdapter
            giftListUser?.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    LogUtils.e("onItemClickListener", "" + position)
                    val showGiftUserList = giftBoxReceiveView?.getmShowGiftUserList()
                    if (showGiftUserList != null) {
                        val userInfoBean = showGiftUserList.get(position)
                        if (userInfoBean != null) {
                            // Picking a row makes that user the target but does not store it in
                            // userInfoBean.
                            updateReceiverUI(userInfoBean)
                        }
                        hidGiftListLayout()
                    }
                }
            }
        } else {
            gIftUserAdapter?.setAllList(userList)
            gIftUserAdapter?.notifyDataSetChanged()
        }
    }


    private fun initListener() {
        // Each tap flips the flag and then applies updateAnonymousState, which can turn it
        // straight off again.
        mAnonymousView?.setOnClickListener {
            mAnonymousView?.isSelected = !mAnonymousView!!.isSelected
            updateAnonymousState()
        }
        mGiveGiftView?.setOnClickListener {
            onGiveGiftClick()
        }
    }

    private fun onGiveGiftClick() {
        if (!UserInfoUtils.isLogin()) {
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.LOGOUT_MESSAGE, "未登录"))
            return
        }
        // A true check stops here, before any selection or count is read.
        var checkIsMultiSend = MultiGiftSecnCheckUtils.checkIsMultiSend()
        if (checkIsMultiSend) {
            return
        }
        if (mSelectGiftInfo == null) {
            val noSelectGift: String = context.getResources().getString(R.string.str_gift_empty)
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.TOAST_MESSAGE, noSelectGift))
            return
        }
        // The count is read before any branch uses mGiftNumber.
        getGiftNumber()
        // "-1001" (red packet) goes through sendRed with the chosen count, then the box closes.
        if ("-1001" == mSelectGiftInfo!!.gift.id) {
            sendRed(mGiftNumber.toInt())
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
            return
        }
        // Gifts with msgflag "1" may need text; all other gifts are sent at once.
        if (mSelectGiftInfo!!.gift != null && "1" == mSelectGiftInfo!!.gift.msgflag) {
            // With msgnum "0" the check is skipped; otherwise the count must be one of the
            // "|"-separated values, e.g. msgnum "520|1314" with count 10 sends without text.
            if ("0" != mSelectGiftInfo!!.gift.msgnum) {
                val sequence: String = mSelectGiftInfo!!.gift.msgnum
                val msgNumArray: MutableList<String> =
                    if (sequence.contains("|")) {
                        sequence.split("\\|".toRegex()).toMutableList()
                    } else { // 将当前字符串作为单个元素放入列表
                        val list = mutableListOf<String>()
                        list.add(sequence)
                        list
                    }
                if (!msgNumArray.contains(mGiftNumber.toString())) {
                    sendGift(null)
                    return
                }
            }

            // Ids in loveBalloonPids get the balloon text dialog instead of a direct send.
            val giftBallonIds = RoomBusinessInfoManager.getGiftBallonIds()
            if (giftBallonIds != null && giftBallonIds.loveBalloonPids != null && giftBallonIds.loveBalloonPids!!.contains(
                    mSelectGiftInfo!!.gift.id
                )
            ) { //气球
                showBallonAnimation()
                return
            }

            val id = mSelectGiftInfo!!.gift.id
            if ("1519" == id) { //喊话
                showShoutDialog()
                return
            } else if ("1736" == id) { //放火
                showFireDialog()
                return
            }

            //显示编辑框
            showEditDialog()
            return
        }

        sendGift(null)
    }

    private fun showEditDialog() {
        showTextDialog("请输入留言") { sendGift(it) }
    }


    protected fun showBallonAnimation() {
        // The text is posted as BallonGiftSendEvent, which attachEvent turns into sendGift;
        // nothing is sent while the events are detached.
        showTextDialog("请输入气球留言") { V6RxBus.postEvent(BallonGiftSendEvent(it)) }
    }


    private fun showShoutDialog() {
        showTextDialog("请输入喊话内容") { sendGift(it) }
    }


    protected fun sendGiftByH5() {}


    private fun showFireDialog() {
        showTextDialog("请输入放火留言") { sendGift(it) }
    }

    protected fun sendRed(wantSendNum: Int) {
        // Sends one single-target gift built from the current selection and mGiftNumber.
        sendGiftToSingle(null)
    }

    /**
     * Text entry for gifts that carry a message; the confirm button hands the text on.
     */
    private fun showTextDialog(hint: String, onSend: (String) -> Unit) {
        val input = EditText(context)
        input.hint = hint
        // Cancel closes without sending; the confirm button passes the text even when it is empty.
        AlertDialog.Builder(context).setView(input).setNegativeButton("取消", null)
            .setPositiveButton("发送") { _, _ -> onSend(input.text.toString()) }.show()
    }


    fun disposeClick(view: View?, consumer: Consumer<in Unit>) {
        // Null views are skipped; clicks go through the singleClick extension.
        view?.run {
            view.singleClick(consumer)
        }
    }

    private fun initSubListener() {
        giftBoxReceiveView?.setOnClickListener {
            val visibility = giftListUserLayout?.getVisibility()
            // A missing layout is treated like an open one and hidden; otherwise the receiver list
            // is filled and shown, with the arrow up.
            if (null == visibility || visibility != View.GONE) {
                hidGiftListLayout()
            } else {
                initGiftBoxReceiver()
                popPadio?.setVisibility(View.VISIBLE)
                giftListUserLayout?.setVisibility(View.VISIBLE)
                giftBoxReceiveView?.showToUserArrow(true)
            }
        }

        // Recharge opens page type "2", the default; exchange opens type "1".
        disposeClick(rechargeView, Consumer<Any?> { toRecharge() })

        disposeClick(exchangeCoin6View, Consumer<Any?> { toRecharge("1") })

        // Opens the count popup over the dim layer and turns the count arrow up.
        vGiftCountBg!!.setOnClickListener {
            if (popPadio != null) {
                popPadio!!.setVisibility(View.VISIBLE)
            }
            if (recyclerviewLayout != null) {
                recyclerviewLayout!!.setVisibility(View.VISIBLE)
            }
            if (giftCountArrowView != null) {
                giftCountArrowView!!.setBackgroundResource(R.drawable.gift_send_count_choose_arrow_up)
            }
        }
    }

    //去充值
    private fun toRecharge(type: String = "2") {
        // The box is hidden first; 100 ms later either a login prompt or OpenPageEvent(type) is
        // posted.
        V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
        rechargeView?.postDelayed(Runnable {
            if (!UserInfoUtils.isLogin()) {
                V6RxBus.postEvent(MethodMessageEvent(MethodMessage.LOGOUT_MESSAGE, "未登录"))
            } else {
                V6RxBus.postEvent(OpenPageEvent(type))
            }
        }, 100)
    }

    private fun hidGiftListLayout() {
        if (popPadio != null) {
            popPadio!!.setVisibility(View.GONE)
        }
        if (giftListUserLayout != null) {
            giftListUserLayout!!.setVisibility(View.GONE)
        }
        if (giftBoxReceiveView != null) {
            giftBoxReceiveView!!.showToUserArrow(false)
        }
    }


    private fun bindAdapter() {
        mAdapter = RecyclerViewAdapter<SendNum>(context)
            .match(
                SendNum::class,
                R.layout.item_radio_box_select_num
            )
            .holderBindListener { holder, position ->
                val sendNum = mAdapter!!.getItem<SendNum?>(position)
                // The divider is hidden on the last row, and on the only row.
                if (position == mNumDataList.size - 1 || mNumDataList.size == 1) {
                    holder.getView<View>(R.id.v_send_num_divier).setVisibility(View.GONE)
                } else {
                    holder.getView<View>(R.id.v_send_num_divier).setVisibility(View.VISIBLE)
                }
                holder.getView<ThinNumView>(R.id.tv_num).setNum(sendNum!!.num)
                // Shows the star icon for options whose isStar is "1".
                holder.getView<ImageView>(R.id.iv_star_icon)
                    .setVisibility(if (("1" == sendNum.isStar)) View.VISIBLE else View.GONE)
            }
            .clickListener { _, position ->
                val sendNum = mAdapter!!.getItem<SendNum?>(position)
                if (null != popPadio) {
                    popPadio!!.setVisibility(View.GONE)
                }
                if (null != recyclerviewLayout) {
                    recyclerviewLayout!!.setVisibility(View.GONE)
                }
                if (null != giftCountArrowView) {
                    giftCountArrowView!!.setBackgroundResource(R.drawable.gift_send_count_choose_arrow_down)
                }
                V6RxBus.postEvent(RadioBoxSelectNumEvent(sendNum!!.num))
            }
            .attach(recyclerView!!) as RecyclerViewAdapter<SendNum>
        mAdapter?.putItems(mNumDataList)
    }


    private fun initNumList() {
        // Default counts 1, 10, 50, 520, 1314 and 9999, in that order; the first is shown before
        // any gift is selected.
        mNumDataList.add(SendNum("1", true))
        mNumDataList.add(SendNum("10"))
        mNumDataList.add(SendNum("50"))
        mNumDataList.add(SendNum("520"))
        mNumDataList.add(SendNum("1314"))
        mNumDataList.add(SendNum("9999"))
    }


    private fun initViewManager() {
        val mRoomBusinessManager = RoomBusinessManager()
        // Observes with the lifecycle owner from ContextHolder, not with this view.
        mRoomBusinessManager.giftReplaceSocket.observe(
            ContextHolder.getLifecycleOwner()
        ) { list ->
            if (shouldClearSelected(mSelectGiftInfo, list)) {
                cleanSelectGiftState()
                mSelectGiftInfo = null
            }
            replaceGift(mRoomBusinessManager.replaceGiftBeans)
            mRoomBusinessManager.replaceGiftBeans.clear()
            if (mPageAdapter != null) {
                mPageAdapter!!.notifyDataSetChanged()
            }
        }

        // Any coin change only redraws the balance; the payload is not used.
        mRoomBusinessManager.coinChangeData.observe(
            ContextHolder.getLifecycleOwner()
        ) { bean -> updateCoinUI() }

        mRoomBusinessManager.getBallonGiftIds()

    }

    /**
     * 当前礼物被替换掉
     *
     * @param replaceGiftIdBeans
     * @return
     */
    private fun shouldClearSelected(
        selectGiftInfo: SelectGiftInfo?,
        replaceGiftIdBeans: List<ReplaceGiftIdBean?>?
    ): Boolean {
        // True when the selected gift's id equals any oldGiftId, e.g. selected "100" and a bean
        // whose old id is "100"; null inputs give false.
        if (selectGiftInfo == null) {
            return false
        }
        if (replaceGiftIdBeans == null) {
            return false
        }
        if (null == selectGiftInfo.gift) {
            return false
        }
        val selectGiftId = selectGiftInfo.gift!!.id
        val replaceGiftIdBeansIterator = replaceGiftIdBeans.iterator()
        while (replaceGiftIdBeansIterator.hasNext()) {
            val oldGiftId = replaceGiftIdBeansIterator.next()?.oldGiftId
            if (TextUtils.equals(selectGiftId, oldGiftId)) {
                return true
            }
        }
        return false
    }


    protected fun sendGift(sendText: String?) {
        if (mUserManager == null) {
            return
        }
        // Single sends hide the box at once; multi sends hide it only when a receiver was found.
        if (isMultiple()) {
            sendGiftToMultiple(sendText)
        } else {
            sendGiftToSingle(sendText)
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
        }
    }


    protected fun sendGiftToSingle(sendText: String?) {
        val mSendGiftBean = SendGiftBean()
        // The target is mUserManager.targetUid, as resolved by updateFireworksGiftReceiver; the
        // response is only logged.
        mSendGiftBean.setTid(mUserManager.targetUid)
        fillSendGiftBean(mSendGiftBean, sendText, getStockGiftTag())
        TcpPipeBus.getInstance()
            .sendTcpCmd(MultiSendGiftConverter(mAnonymousView!!.isSelected, mSendGiftBean,false))
            .doOnDispose { LogUtils.d(TAG, "doOnDispose") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> LogUtils.d(TAG, "response" + response) },
                { throwable -> LogUtils.d(TAG, "throwable -- " + throwable.message) })
    }

    //true-多麦    false-单麦
    fun isMultiple() = receiveGiftView!!.visibility == View.VISIBLE

    private fun sendGiftToMultiple(sendText: String?) {
        val stockGiftTag = getStockGiftTag()
        val multiSendGiftList: MutableList<SendGiftBean> = mutableListOf()
        if (receiveGiftView != null) {
            if (receiveGiftView!!.radioUserList != null) {
                val mUserList = receiveGiftView!!.radioUserList
                for (mRadioUserListBean in mUserList) {
                    if (mRadioUserListBean.isSelect) {
                        val multiSendGiftBean = SendGiftBean()
                        multiSendGiftBean.setTid(mRadioUserListBean.id)
                        fillSendGiftBean(multiSendGiftBean, sendText, stockGiftTag)
                        multiSendGiftList.add(multiSendGiftBean)
                    }
                }
            }
        }
        // With nobody ticked, the view's selected user becomes the fallback receiver.
        if (multiSendGiftList.size == 0) {
            val selectedUserBean = receiveGiftView!!.selectedUserBean
            if (selectedUserBean != null) {
                val multiSendGiftBean = SendGiftBean()
                multiSendGiftBean.setTid(selectedUserBean.id)
                fillSendGiftBean(multiSendGiftBean, sendText, stockGiftTag)
                multiSendGiftList.add(multiSendGiftBean)
            }
        }
        if (multiSendGiftList.size > 0) {
            // The check box state goes into each command and into GiftMaiXuStateEvent.
            sendGiftToMultiPeopleInVideoLove(
                multiSendGiftList, mAnonymousView!!.isSelected,false,
                receiveGiftView?.run { this?.isCheckBoxChecked() }?:false
            )
            receiveGiftView?.run {
                val checked = isCheckBoxChecked()
                V6RxBus.postEvent(GiftMaiXuStateEvent(checked))
            }
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
        } else {
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.TOAST_MESSAGE, "您还没有选择收礼人"))
        }
    }

    fun sendGiftToMultiPeopleInVideoLove(
        giftList: List<SendGiftBean>,
        isAnonymous: Boolean,
        isNewTemplate:Boolean,
        isCheckBoxChecked: Boolean
    ) {
        // A new call cancels the pacing of the previous one, so the unsent receivers of that batch
        // are dropped.
        if (null != mSendGiftToMultiPeopleDisposable) {
            mSendGiftToMultiPeopleDisposable!!.dispose()
        }
        // Beans are flagged as multi only when there is more than one; operId is shared by the
        // whole batch.
        val isMulti = giftList.size > 1
        val operId = System.currentTimeMillis().toString()
        // intervalRange emits 0 to n-1, the first at once and then every 500 ms; e.g. 3 receivers
        // are sent at 0, 500 and 1000 ms.
        mSendGiftToMultiPeopleDisposable = Flowable.intervalRange(
            0, giftList.size.toLong(), 0, 500,
            TimeUnit.MILLISECONDS
        )
            .onBackpressureLatest()
            .subscribe { index: Long ->
                val mSendGiftBean = giftList[index.toInt()]
                if (isMulti){
                    mSendGiftBean.setMulti(true)
                }
                TcpPipeBus.getInstance().sendTcpCmd(MultiSendGiftConverter(isAnonymous, mSendGiftBean, isNewTemplate,isCheckBoxChecked, operId))
                    .doOnDispose { LogUtils.d(TAG, "doOnDispose") }
                    .subscribe(
                        { response -> LogUtils.d(TAG, "response" + response) },
                        { throwable -> LogUtils.d(TAG, "throwable -- " + throwable.message) })

            }
    }


    protected fun getStockGiftTag(): Int {
        // Gives 1 for a selected gift of cid "11", else 0.
        return if (mSelectGiftInfo != null && mSelectGiftInfo!!.gift != null && "11" == mSelectGiftInfo!!.gift.cid) 1 else 0
    }

    protected fun fillSendGiftBean(
        mSendGiftBean: SendGiftBean,
        sendText: String?,
        stockGiftTag: Int
    ) {
        LogUtils.e("fillSendGiftBean", mUserManager.roomUid)
        // Requires a selection; the count is mGiftNumber cut to Int.
        val selectGift = mSelectGiftInfo!!.gift
        mSendGiftBean.setRid(mUserManager.roomUid)
        mSendGiftBean.setGiftId(selectGift.id)
        mSendGiftBean.setNum(mGiftNumber.toInt())
        // Gift "599" carries the text through setEnounce, all others through setText.
        if ("599" == selectGift.id) {
            mSendGiftBean.setEnounce(sendText)
        } else {
            mSendGiftBean.setText(sendText)
        }
        mSendGiftBean.setStockTag(stockGiftTag)
        //贝壳
        if ("17" == selectGift.cid) {
            mSendGiftBean.setExtra("shell")
        }
    }

    protected fun getRedPacketNum(): Int {
        // Reads the stockNum of the first gift of the last type; 0 when there are no types or that
        // type is empty.
        if (mDisplayWrapTypeList.size == 0) return 0
        val typeGiftList = mDisplayWrapTypeList[mDisplayWrapTypeList.size - 1].typeGiftList
        return if (typeGiftList != null && typeGiftList.size > 0) typeGiftList[0].stockNum else 0
    }

    private fun initPopViewLayout() {
        if (recyclerView != null) {
            val layoutManager = LinearLayoutManager(context)
            recyclerView!!.layoutManager = layoutManager
        }

        recyclerView?.setHasFixedSize(true)
        // The adapter is bound to the list after its layout manager is set.
        bindAdapter()

        // Tapping the dim layer closes both popups and turns both arrows back.
        popPadio?.setOnClickListener {
            popPadio?.visibility = View.GONE
            recyclerviewLayout?.visibility = View.GONE
            giftListUserLayout?.visibility = View.GONE
            giftBoxReceiveView?.showToUserArrow(false)
            giftCountArrowView?.setBackgroundResource(R.drawable.gift_send_count_choose_arrow_down)
        }
    }

    protected fun getGiftNumber() {
        val muberStr = sendGiftCountView?.run { giftNum }
        // Only digit strings are parsed: "520" sets 520, while empty text or text with other
        // characters leaves the old value.
        if (!TextUtils.isEmpty(muberStr) && muberStr!!.matches("[0-9]*".toRegex())) {
            mGiftNumber = SafeNumberSwitchUtils.switchLongValue(muberStr)
        }
    }

    fun onDismiss() {
        // Cleared before detaching, so a later show() treats the selection as new and
        // playCheckedAnimator stops any animation.
        isShowing = false
        MultiGiftSecnCheckUtils.selectedGift = null //清除连送信息
        LogUtils.e(
            TAG, "onDestory -- MultiGiftSecnCheckUtils.selectedGift is null =" + (null == MultiGiftSecnCheckUtils.selectedGift)
        )

        detachEvent()
    }

    private fun detachEvent() {
        EventManager.getDefault().detach(mGiftSelectObserver, GiftBoxSelectEvent::class.java)
        // Drops every V6RxBus subscription held under TAG, and the socket's; show() attaches them
        // again.
        V6RxBus.clearObservableByHolderId(TAG)
        giftDiscountPropDisposable?.dispose()
    }


    /**
     * 更新库存数据源
     *
     * @param data
     */
    fun updateStockGift(data: ArrayList<RepertoryBean>?) {
        LogUtils.iToFile(TAG, "updateStockGift升级库存宝箱数据：" + data)
        // Null data changes nothing; otherwise the data is stored and merged at once.
        data?.let {
            setRepertory(it)
            updateStockGift()
        }
    }

    fun setRepertory(data: ArrayList<RepertoryBean>) {
        LogUtils.iToFile(TAG, "setRepertory设置库存宝箱数据：" + data)
        // Only stores the data; updateStockGift() must follow for the pages to change.
        this.repertoryBeans = data
    }

    private fun initGuideGiftViewListener()  {
        // The adapter reports the view of the guided gift. A tip shows only when newUserGuide is
        // set, using its bank text for stock guides and its hot text otherwise.
        mPageAdapter?.run {
            this.onGuideGiftViewListener = object : GiftBoxPageAdapter2.OnGuideGiftViewListener {
                override fun updateGuideGiftViewPos(anchor: View) {
                    anchor?.run {
                        newUserGuide?.run {
                            showTipsPop(anchor, if (isStoreGiftGuide) bank else hot )
                            LogUtils.dToFile("newUserGuide","newUserGuide: $newUserGuide ,isStoreGiftGuide==>$isStoreGiftGuide")
                        }
                    }
                }

            }

        }

    }

    private fun showTipsPop(anchorView: View, tip: String?) {
        // Empty tips show nothing; one popup is made lazily and reused, and tapping the tip
        // dismisses it.
        if (TextUtils.isEmpty(tip)) return

        if (mPopupWindow == null) {
            mPopupWindow = GuideTipsPopupWindow(context)
        }
        mPopupWindow?.tips(tip ?: "")?.onClick { v ->
            mPopupWindow?.dismiss()
        }?.show(anchorView)
    }
}
