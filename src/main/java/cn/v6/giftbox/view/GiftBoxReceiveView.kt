package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import cn.v6.v6library.bean.UserInfoBean

/**
 * "Send to" selector shown instead of the mic row: the chosen receiver's name with an arrow that
 * points up while the room's gift-user list is open. Holds that list.
 */
class GiftBoxReceiveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val mShowGiftUserList = mutableListOf<UserInfoBean?>()
    private val targetView = TextView(context)
    private val arrowView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        targetView.setTextColor(Color.WHITE)
        arrowView.setTextColor(Color.WHITE)
        addView(targetView)
        addView(arrowView)
        showToUserArrow(false)
    }

    fun setNewData(list: MutableList<UserInfoBean>) {
        mShowGiftUserList.clear()
        mShowGiftUserList.addAll(list)
    }

    fun getmShowGiftUserList(): MutableList<UserInfoBean?> = mShowGiftUserList

    fun setTargetViewText(text: String?) {
        targetView.text = "送给：${text ?: ""}"
    }

    fun showToUserArrow(up: Boolean) {
        arrowView.text = if (up) " ▲" else " ▼"
    }
}
