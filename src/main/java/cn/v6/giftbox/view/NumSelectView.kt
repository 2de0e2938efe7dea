package cn.v6.giftbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Custom-count keypad; works with the star panel it is given.
 */
class NumSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var starView: NumSelectStarView? = null

    fun setStarListener(v: NumSelectStarView?) {
        starView = v
    }
}
