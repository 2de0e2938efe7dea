/*
 * Shows the users on the mic as a row of round avatars for the gift box, with an "all mic" toggle
 * on the left, and lets the user pick recipients. `notifyDataSetChanged` removes every child and
 * rebuilds the button, the scroll row and, in collapsed mode, the spread tip and the selected-user
 * panel. In collapsed mode the avatars overlap and a panel shows one chosen user. In spread mode
 * the avatars sit at full spacing with their seat labels. Selection lives in `isSelect` on the
 * `RadioUser` objects in `mRadioUserList`, and a copy of that list is pushed to
 * `RoomBusinessInfoManager` after changes. Clicks on the panel post events on `V6RxBus`.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.v6.giftbox.R
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.MethodMessageEvent
import cn.v6.giftbox.event.RadioFollowEvent
import cn.v6.giftbox.event.ShowUserDialogEvent
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.RadioUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.bean.UserInfoUoption
import cn.v6.v6library.constants.MethodMessage
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.UserInfoUtils

import com.common.base.image.V6ImageView
import com.common.bus.V6RxBus
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams

/**
 * @description 电台的送礼盒子 Mic view
 */
class RadioBoxMicView : RelativeLayout {

    /**
     * Recreated on every rebuild, but its isSelected value carries the all-mic state from one
     * rebuild to the next.
     */
    private var mAllBtn: TextView? = null
    private var mUserInfoView: View? = null
    private var mIsSelectAll: Boolean = false
    /**
     * False means collapsed mode: overlapping avatars plus the selected-user panel. True means
     * avatars at full spacing with their seat labels visible.
     */
    private var mIsSpread: Boolean = false
    // 默认已关注
    private var mIsSelectedUserFollowed = true
    // 选中的用户
    var selectedUserBean: RadioUser? = null
    // mic user 数据集
    private val mRadioUserList = mutableListOf<RadioUser>()
    /**
     * Rebuilt together with the scroll row, so index i is the avatar view of mRadioUserList[i];
     * spreadView uses it to animate each avatar to its slot.
     */
    private val mUserPicViewList = mutableListOf<View>()
    // 头像间隔
    private val mIntervalSpread = DensityUtil.dip2px(37f)

    /**
     * One instance is reused across rebuilds; its leftMargin is set again each time before it is
     * added.
     */
    private val mScrollViewLP by lazy {
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The other two constructors chain into this one, passing null attrs and a 0 default style.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 设置选中送礼者的关注状态
     * @param isFollow true 说明关注中，false 说明未关注
     */
    fun setSelectedUserFollow(isFollow: Boolean) {
        mIsSelectedUserFollowed = isFollow
        // A full rebuild is needed so the follow button's visibility is worked out again from this
        // flag.
        notifyDataSetChanged()
    }

    /**
     * 设置选中用户
     */
    fun setSelectUserBean(bean: UserInfoBean?) {
        // Each list entry whose id matches is marked selected and all others are cleared. A null
        // bean leaves the selection untouched and only switches to spread mode.
        if (null != bean) {
            // Stays "" when no list entry has the bean's id, so the panel then hides the seat
            // label.
            var seat: String? = ""
            mRadioUserList.forEach {
                if (it?.id == bean.id) {
                    seat = it?.micSeat
                    it?.isSelect = true
                } else {
                    it?.isSelect = false
                }
            }
            // This is a new RadioUser, separate from the list entries. Nothing is redrawn here;
            // the caller must call notifyDataSetChanged afterwards.
            selectedUserBean = convertUserBeanToRadioUser(bean, seat)
            updateRadioUserList()
        }
        mIsSpread = null == bean
    }

    /**
     * UserInfoBean 转换成 RadioUserBean
     */
    private fun convertUserBeanToRadioUser(userBean: UserInfoBean, seat: String?): RadioUser {
        // Only the id, avatar URL, alias and seat are copied into the new object.
        val user = RadioUser()
        user.id = userBean.id
        user.uoption = UserInfoUoption().apply {
            picuser = userBean.uoption?.picuser
        }
        user.alias = userBean.alias
        user.micSeat = seat
        return user
    }

    /**
     * 获取全麦
     */
    val radioUserList: MutableList<RadioUser> get() = mRadioUserList
    /**
     * 点击data change
     */
    fun notifyDataSetChanged() {

        removeAllViews()
        // Read from the previous button before the new one replaces it, so the toggle state
        // survives the rebuild.
        mIsSelectAll = mAllBtn?.isSelected ?: false

        // A fresh panel is inflated only in collapsed mode; in spread mode the old reference is
        // kept but never added again.
        if (mIsSpread.not()) {
            // 没选中人显示一个布局
            mUserInfoView = LayoutInflater.from(context).inflate(R.layout.layout_radio_giftbox_selected_user, null)
        }

        gravity = Gravity.TOP
        addAllMicButtonView()
        addAllMicUsersView()

        if (mIsSpread.not() && null != mUserInfoView) {
            // spread view 的左边距
            val spreadWidth = mRadioUserList.size * DensityUtil.dip2px(4f) + DensityUtil.dip2px(65f)
            // The spread tip needs at least one avatar to expand, but the panel is added even when
            // the list is empty.
            if (mRadioUserList.size > 0) {
                addSpreadView(spreadWidth)
            }
            addSelectedUserInfoView(spreadWidth)
        }

        // Also pushes the list to the manager and syncs the new button with the users' flags.
        checkIsAllSelect()
    }

    /**
     * 添加全麦placeholder
     */
    private fun addAllMicButtonView() {
        val allView = LayoutInflater.from(context).inflate(R.layout.layout_all_mic_textview, null)
        mAllBtn = allView.findViewById(R.id.tv_all_mic)
        mAllBtn?.isSelected = mIsSelectAll
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DensityUtil.dip2px(10f)
        }
        addView(allView, params)
        // Hides the panel before the toggle, which may animate into spread mode.
        mAllBtn!!.setOnClickListener {
            mUserInfoView?.visibility = View.GONE
            onClickAllBtn()
        }
    }

    /**
     * 添加麦上所有用户的HorizontalScrollView
     */
    private fun addAllMicUsersView() {

        // Cleared so the indices stay aligned with mRadioUserList after a rebuild.
        mUserPicViewList.clear()
        val hScrollView = HorizontalScrollView(context)
        hScrollView.isHorizontalScrollBarEnabled = false

        val relativeLayout = RelativeLayout(context)

        mRadioUserList.forEachIndexed { index, radioUserBean ->

            val frameLayoutParams: FrameLayout.LayoutParams

            val micMemberView = LayoutInflater.from(context).inflate(R.layout.item_radio_mic, null)
            val headIconView = micMemberView.findViewById<V6ImageView>(R.id.iv_head_icon)
            val micTextView = micMemberView.findViewById<TextView>(R.id.tv_mic_value)

            val userPicValue = radioUserBean?.uoption?.picuser
            headIconView.setImageURI(userPicValue)

            mUserPicViewList.add(micMemberView)

            frameLayoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Full spacing is 37dp, so index 2 gets a 74dp margin.
            frameLayoutParams.leftMargin = index * mIntervalSpread
            relativeLayout.addView(micMemberView, frameLayoutParams)

            if (mIsSpread) {
                micMemberView.x = 0f
                micTextView.visibility = View.VISIBLE
            } else {
                // The view is not laid out yet, so setting x here acts as a translation. Each
                // avatar ends up at index*4dp; for index 2 that is 74 - 66 = 8dp.
                micMemberView.x = -(index * (mIntervalSpread - DensityUtil.dip2px(4f))).toFloat()
                micTextView.visibility = View.GONE
            }

            // Assumes the list holds no null entries.
            val micValue = radioUserBean!!.micSeat
            // An empty seat keeps the layout's default label text.
            if (!micValue.isNullOrEmpty()) {
                micTextView.text = micValue
            }

            val radioRoundingParams = RoundingParams()
            radioRoundingParams.roundAsCircle = true

            // A selected avatar gets a 1dp border; an unselected one gets a zero-width border.
            if (radioUserBean.isSelect) {
                radioRoundingParams.setBorder(Color.parseColor("#ffeb555c"), DensityUtil.dip2px(1f).toFloat())
                micTextView.isSelected = true
            } else {
                radioRoundingParams.setBorder(Color.parseColor("#ff71d5"), DensityUtil.dip2px(0f).toFloat())
                micTextView.isSelected = false
            }

            val hierarchy = GenericDraweeHierarchyBuilder(ContextHolder.getContext().resources).build()
            hierarchy.setPlaceholderImage(R.drawable.radio_portrait_default)
            hierarchy.roundingParams = radioRoundingParams
            headIconView.hierarchy = hierarchy

            // The click toggles only this user and updates the border in place without rebuilding.
            // It also drops the single selection from setSelectUserBean.
            micMemberView.setOnClickListener {

                // 手动选人 要把单选的人去掉
                selectedUserBean = null

                // 点击选中
                radioUserBean.isSelect = !radioUserBean.isSelect

                if (radioUserBean.isSelect) {
                    radioRoundingParams.setBorder(Color.parseColor("#ffeb555c"), DensityUtil.dip2px(1f).toFloat())
                    micTextView.isSelected = true
                } else {
                    radioRoundingParams.setBorder(Color.parseColor("#ff71d5"), DensityUtil.dip2px(0f).toFloat())
                    micTextView.isSelected = false
                }

                checkIsAllSelect()

                val radioHierarchy = GenericDraweeHierarchyBuilder(ContextHolder.getContext().resources).build()
                radioHierarchy.setPlaceholderImage(R.drawable.radio_portrait_default)
                radioHierarchy.roundingParams = radioRoundingParams
                headIconView.hierarchy = radioHierarchy

                // 更新图像
                val radioUserPic = radioUserBean.uoption?.picuser
                // The URI is set again after swapping in the new hierarchy.
                headIconView.setImageURI(radioUserPic)

                updateRadioUserList()
            }
        }

        hScrollView.addView(relativeLayout)
        // 65dp keeps the row clear of the all-mic button, which sits at a 10dp margin.
        mScrollViewLP.leftMargin = DensityUtil.dip2px(65f)
        addView(hScrollView, mScrollViewLP)
    }

    /**
     * 判断是否全选
     */
    private fun checkIsAllSelect() {
        // An empty list never counts as all selected, so the button is cleared.
        val isAllSelect: Boolean =
                if (mRadioUserList.isEmpty()) false else mRadioUserList.all { it?.isSelect == true }
        updateRadioUserList()
        mIsSelectAll = isAllSelect
        mAllBtn?.isSelected = isAllSelect
    }

    /**
     * Replaced on each collapsed rebuild that has users; otherwise it keeps the last one created.
     */
    private var spreadTipView: View? = null

    /**
     * 添加 展开
     * @param leftMargin spreadView左边距
     */
    private fun addSpreadView(leftMargin: Int) {
        val relativeParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        spreadTipView = LayoutInflater.from(context).inflate(R.layout.layout_spreadview, null)
        relativeParams.leftMargin = leftMargin

        addView(spreadTipView, relativeParams)
        // Leaving single-user mode means clearing the chosen user before the avatars spread.
        spreadTipView!!.setOnClickListener {
            mUserInfoView?.visibility = View.GONE
            selectedUserBean = null
            spreadView()
        }
    }

    /**
     * 添加选中送礼之人info
     * @param leftMargin 左边距
     */
    private fun addSelectedUserInfoView(leftMargin: Int) {
        val screenWidth = DensityUtil.getScreenWidth()
        // The panel fills the screen width minus the left offset and 54dp, and is aligned to the
        // right with a 12dp margin.
        val selectUserViewWidth = screenWidth - (leftMargin + DensityUtil.dip2px(54f))
        val relativeParams = LayoutParams(selectUserViewWidth, LayoutParams.WRAP_CONTENT)
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        relativeParams.rightMargin = DensityUtil.dip2px(12f)
        val headView = mUserInfoView!!.findViewById<V6ImageView>(R.id.iv_selected_user_head)
        // The chosen user always gets the selected 1dp border here.
        selectUser(headView)
        headView.setImageURI(selectedUserBean?.uoption?.picuser)

        val micTextView = mUserInfoView!!.findViewById<TextView>(R.id.tv_selected_user_mic_value)
        // 设置麦位
        val selectedUserMicSeat = selectedUserBean?.micSeat
        if (selectedUserMicSeat?.isNotEmpty() == true) {
            micTextView.isSelected = true
            micTextView.text = selectedUserMicSeat
            micTextView.visibility = View.VISIBLE
        } else {
            micTextView.visibility = View.GONE
        }

        val usernameTextView = mUserInfoView!!.findViewById<TextView>(R.id.tv_selected_username)

        usernameTextView.text = selectedUserBean?.alias

        // 关注或已关注状态
        val followTextView = mUserInfoView!!.findViewById<TextView>(R.id.tv_follow_selected_user)
        // Stays null when no user is chosen, and null is treated as not myself.
        val isMyself = selectedUserBean?.id?.equals(UserInfoUtils.getLoginUID())
        // The follow button shows only when the chosen user is not followed and is not the
        // logged-in user.
        followTextView.visibility = if (mIsSelectedUserFollowed || isMyself == true) View.GONE else View.VISIBLE

        // 关注选中user button
        followTextView.setOnClickListener {
            // Does nothing without a chosen user; otherwise it posts the hide-gift-box event
            // first, then the follow request.
            val uid = selectedUserBean?.id ?: return@setOnClickListener
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
            V6RxBus.postEvent(RadioFollowEvent(uid))
        }

        val userInfoTextView = mUserInfoView!!.findViewById<TextView>(R.id.tv_selected_user_info)
        userInfoTextView.setOnClickListener {
            // Same order as the follow button: hide the gift box, then ask for the user dialog.
            val uid = selectedUserBean?.id ?: return@setOnClickListener
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
            V6RxBus.postEvent(ShowUserDialogEvent(false, uid))
        }

        addView(mUserInfoView, relativeParams)
    }

    /**
     * 全麦button事件
     */
    private fun onClickAllBtn() {
        // The toggle is driven by mIsSelectAll, not read from the button, and every user is set to
        // the new state.
        mIsSelectAll = !mIsSelectAll
        val isAllSelect = mIsSelectAll
        mAllBtn?.isSelected = isAllSelect

        // 全麦选中 其他未选中的置为 选中状态
        if (mIsSelectAll) mRadioUserList.forEach {
            it?.isSelect = true
        } else mRadioUserList.forEach {
            it?.isSelect = false
        }

        updateRadioUserList()
        selectedUserBean = null
        // From collapsed mode the avatars animate open and the delayed rebuild redraws them;
        // already spread, it rebuilds at once.
        if (mIsSpread.not()) {
            mUserInfoView?.visibility = View.GONE
            spreadView()
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * 更新麦上seatTextNum、headUrl
     */
    private fun updateRadioUserList() {
        // An empty list is never pushed, so the manager keeps whatever list it had before.
        if (mRadioUserList.size > 0) {
            RoomBusinessInfoManager.setRadioUserList(mRadioUserList.toMutableList())
        }
    }

    /**
     * 选中user头像做圆角环拓展
     * @param headView 头像View
     */
    private fun selectUser(headView: V6ImageView) {
        val radioRoundingParams = RoundingParams()
        radioRoundingParams.roundAsCircle = true
        radioRoundingParams.setBorder(Color.parseColor("#ffeb555c"), DensityUtil.dip2px(1f).toFloat())
        val selectedHierarchy = GenericDraweeHierarchyBuilder(ContextHolder.getContext().resources).build()
        selectedHierarchy.setPlaceholderImage(R.drawable.radio_portrait_default)
        selectedHierarchy.roundingParams = radioRoundingParams
        headView.hierarchy = selectedHierarchy
    }

    /**
     * spread动画
     */
    private fun spreadView() {
        // Runs only from collapsed mode with avatars. The tip slides to the screen's right edge,
        // each avatar moves to index*37dp over 200ms, and a rebuild follows after the same 200ms.
        if (!mIsSpread && mUserPicViewList.size > 0) {
            // 展开动画 user头像拓展开 spreadTipView移出屏幕
            val spreadViewAnimate = spreadTipView?.animate()
            spreadViewAnimate!!.x(DensityUtil.getScreenWidth().toFloat()).setDuration(200L).start()
            mUserPicViewList.forEachIndexed { index, view ->
                val viewAnimate = view.animate()
                viewAnimate.x((index * mIntervalSpread).toFloat()).setDuration(200L).start()
            }
            // Set before the delayed rebuild, so that rebuild lays out spread mode and leaves out
            // the panel.
            mIsSpread = true

            this.postDelayed({
                notifyDataSetChanged()
            }, 200)
        }
    }

    /**
     * 判断是否选中
     * @return true 全麦, false单个
     */
    fun isCheckBoxChecked(): Boolean {
        // Reflects the current button only; before the first rebuild there is no button, so the
        // result is false.
        return mAllBtn?.isSelected ?: false
    }

    /**
     * 设置选中状态
     */
    fun setChecked(isChecked: Boolean) {
        // Changes only the button; the users' flags stay as they are until the next rebuild reads
        // this state.
        mAllBtn?.isSelected = isChecked
    }
}
