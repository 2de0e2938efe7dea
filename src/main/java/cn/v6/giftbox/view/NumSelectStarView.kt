package cn.v6.giftbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Star panel of the custom-count keypad.
 */
class NumSelectStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs)
