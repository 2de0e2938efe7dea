/*
 * A QMUI bubble popup with an arrow that shows a tip text and an animated guide icon next to an
 * anchor view. It closes itself three seconds after each show and follows the anchor when it
 * moves. show registers a layout listener and a scroll listener on the anchor and restarts the
 * countdown. Either listener calls update, which dismisses and shows again so the popup is
 * repositioned. Because every re-show restarts the countdown, scrolling or relayout keeps the tip
 * up longer. onDismiss cancels the countdown and unhooks both listeners from the stored anchor.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.TextView

import cn.v6.giftbox.R
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils

import com.common.base.image.V6ImageView
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class GuideTipsPopupWindow @JvmOverloads constructor(context: Context, width: Int = WRAP_CONTENT, height: Int = WRAP_CONTENT) : QMUINormalPopup<GuideTipsPopupWindow>(context, width, height) {

    companion object {
        val TAG = GuideTipsPopupWindow::class.java.simpleName
    }

    private var tipTV: TextView? = null

    private var guideIv: V6ImageView? = null

    /**
     * Set by the fluent onClick(listener); a click anywhere on the popup content is forwarded to
     * it.
     */
    private var onClickListener: View.OnClickListener? = null

    private var anchor: View? = null

    /**
     * Kept so the same instance can later be removed from the anchor's ViewTreeObserver.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popupwindow_guide_tips, null)
        mWindow.isFocusable = true
        mWindow.isTouchable = true
        // With focusable and outside-touchable set, a touch outside the popup dismisses it.
        mWindow.isOutsideTouchable = true
        tipTV = view.findViewById(R.id.tv_guide_tips)
        guideIv = view.findViewById(R.id.iv_guide_icon)
        val draweId = R.drawable.guide_icon
        // Builds an android.resource URI from the package name and drawable id so the image view
        // can load the packaged GIF.
        val resId = "android.resource://" + mContext.packageName + "/" + draweId
        guideIv?.setGifURI(Uri.parse(resId))
        view.setOnClickListener { onClick(it) }
        view(view)
                .arrow(true).arrowSize(DensityUtil.dip2px(10f), DensityUtil.dip2px(6f))
                .bgColor(Color.parseColor("#b3830044")).radius(DensityUtil.dip2px(20f))
                .preferredDirection(0)//上方
                .view(view)
                .edgeProtection(DensityUtil.dip2px(5f))//上下左右边缘
                .offsetYIfBottom(DensityUtil.dip2px(5f))
                .offsetYIfTop(DensityUtil.dip2px(2f))
    }

    fun onClick(view: View) {
        onClickListener?.onClick(view)
    }


    fun tips(tips: String): GuideTipsPopupWindow {
        tipTV?.text = tips
        return this
    }

    /**
     * 设置监听
     */
    fun onClick(listener: View.OnClickListener): GuideTipsPopupWindow {
        onClickListener = listener
        return this
    }

    /**
     * Fires on every layout pass of the anchor; it only re-shows when an edge actually moved and v
     * is the current anchor.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        LogUtils.dToFile(TAG, "onLayoutChange view = $v")
        LogUtils.dToFile(TAG, "onLayoutChange left = $left; right = $right; top = $top; bottom = $bottom")
        LogUtils.dToFile(TAG, "onLayoutChange oldLeft = $oldLeft; oldRight = $oldRight; oldTop = $oldTop; oldBottom = $oldBottom")
        if (isLayoutBoundsChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
            if (v == this.anchor) {
                LogUtils.dToFile(TAG, "layoutChanged update")
                update(v)
            }
        }
    }

    override fun show(anchor: View): GuideTipsPopupWindow {
        // A show before the last one was dismissed drops that show's scroll listener first.
        scrollChangedListener?.let { this.anchor?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        this.anchor = anchor
        anchor.addOnLayoutChangeListener(layoutChangeListener)
        // Each show replaces the pending auto-dismiss with a fresh 3s timer.
        setCountdown(anchor)
        this.scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }
        this.anchor!!.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        return super.show(anchor) as GuideTipsPopupWindow
    }

    private fun onScrollChanged() {
        LogUtils.d(TAG, "onScrollChanged")
        update(anchor)
    }

    /** Shows the tip again against [anchor], which moved. */
    private fun update(anchor: View?) {
        // Acts only while shown, so a move after dismissal does not bring the tip back.
        if (anchor != null && mWindow.isShowing) { mWindow.dismiss(); show(anchor) }
    }

    private fun isLayoutBoundsChanged(left: Int, top: Int, right: Int, bottom: Int,
                                      oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int): Boolean {
        return left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom
    }

    private var mDisposable: Disposable? = null
    /**
     * Dismisses the popup after 3s
     * @param anchor
     */
    private fun setCountdown(anchor: View?) {
        // Disposing the previous timer leaves at most one pending dismissal.
        mDisposable?.dispose()
        // Delays on a background scheduler, then observes on the main thread because dismissing
        // touches the window.
        mDisposable = Flowable.just(1)
            .delay(3000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .onBackpressureLatest()
            .subscribe {
                // The isShowing check makes a timer that fires after a manual dismiss do nothing.
                if (mWindow.isShowing)this.dismiss()
            }
    }

    override fun onDismiss() {
        super.onDismiss()
        if(mDisposable != null && !mDisposable!!.isDisposed) mDisposable!!.dispose()
        // Both listeners are removed from the stored anchor, but the anchor field itself is not
        // cleared.
        anchor?.removeOnLayoutChangeListener(layoutChangeListener)
        scrollChangedListener?.let {
            anchor!!.viewTreeObserver.removeOnScrollChangedListener(it)
        }
    }
}
