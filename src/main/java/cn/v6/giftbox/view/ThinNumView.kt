/*
 * Shows a numeric string as a horizontal, vertically centred row of images, one ImageView per
 * character. setNum rebuilds the row from drawables that are looked up by name, so each digit 0–9
 * needs a matching drawable resource.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import cn.v6.v6library.ContextHolder

/**
 * 显示图片的数字
 */
class ThinNumView : LinearLayout {
    var giftNum: String? = "1"
    private val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
    }

    fun setNum(giftNum: String?) {
        this.giftNum = giftNum
        // giftNum is stored before this check, so for an empty or non-digit value the field
        // changes but the old digit images stay on screen.
        if (TextUtils.isEmpty(giftNum) || !TextUtils.isDigitsOnly(giftNum)) {
            return
        }
        removeAllViews()
        for (value in giftNum!!.toCharArray()) {
            (ImageView(context).apply {
                // For "25", this looks up icon_thin_num_2 and then icon_thin_num_5; getIdentifier
                // returns 0 if no such drawable exists.
                setImageResource(ContextHolder.getContext().resources.getIdentifier("icon_thin_num_$value", "drawable", ContextHolder.getContext().packageName))
            }.also { addView(it, layoutParams) })
        }
    }
}
