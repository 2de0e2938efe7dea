/*
 * A single-line, centred tab title for a MagicIndicator navigator. onSelected and onDeselected
 * switch it between bold opaque white and regular translucent white text. The init block sets the
 * deselected look, so a new tab starts unselected.
 */
package cn.v6.giftbox.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import cn.v6.v6library.utils.DensityUtil

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Tab of one gift category: bold white when selected, grey otherwise.
 */
@SuppressLint("ViewConstructor")
class GiftBoxPagerTitleView(context: Context, isLandscape: Boolean) : TextView(context), IPagerTitleView {

    init {
        gravity = Gravity.CENTER
        // Landscape is tighter: 8dp side padding with 13sp text, against 10dp and 14sp in
        // portrait.
        val padding = DensityUtil.dip2px(if (isLandscape) 8f else 10f)
        setPadding(padding, 0, padding, 0)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isLandscape) 13f else 14f)
        setSingleLine()
        onDeselected(0, 0)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(Color.WHITE)
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        // #99FFFFFF is ARGB white with alpha 0x99 (153 of 255).
        setTextColor(Color.parseColor("#99FFFFFF"))
        typeface = Typeface.DEFAULT
    }
}
