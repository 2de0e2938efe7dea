package cn.v6.giftbox.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pulses the item view of the selected gift (MultiGiftSecnCheckUtils.selectedGift) in the
 * grid of its category; paused while pages scroll.
 */
class GiftBoxAnimatorUtils {

    private var animator: ObjectAnimator? = null
    private var animatedView: View? = null

    /**
     * Starts the pulse when [list] is the grid of category [typePos] and holds the selected gift.
     */
    fun startAnimation(list: RecyclerView, typePos: Int) {
        val wantGift = MultiGiftSecnCheckUtils.selectedGift ?: return stopAnimation()
        if (wantGift.typePos != typePos) return
        val view = list.findViewHolderForAdapterPosition(wantGift.giftPos)?.itemView ?: return
        if (view === animatedView && animator?.isStarted == true) return
        stopAnimation()
        animatedView = view
        animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f)
        ).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
        animatedView?.run {
            scaleX = 1f
            scaleY = 1f
        }
        animatedView = null
    }

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        animator?.resume()
    }
}
