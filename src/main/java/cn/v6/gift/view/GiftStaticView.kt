/*
 * Builds, once at construction, a centered row with a 60dp square image and white text, and starts
 * GONE. show fills both children from a Gift and reveals the view. hide only changes visibility,
 * so the last gift's image and text stay until the next show overwrites them.
 */
package cn.v6.gift.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.v6.gift.bean.Gift
import cn.v6.v6library.utils.DensityUtil

import com.common.base.image.V6ImageView

/**
 * Shows one static gift: its picture and who sent what to whom; hidden while no gift is shown.
 */
class GiftStaticView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val giftImage = V6ImageView(context)
    private val giftText = TextView(context)

    init {
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.setBackgroundColor(0x99000000.toInt())
        val size = DensityUtil.dip2px(60f)
        row.addView(giftImage, LinearLayout.LayoutParams(size, size))
        giftText.setTextColor(Color.WHITE)
        row.addView(giftText)
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = GONE
    }

    fun show(gift: Gift) {
        // Uses mpic's img only when giftUrl is null.
        giftImage.setImageURI(gift.giftUrl ?: gift.mpic?.img)
        // A missing sender or receiver prints as empty text.
        giftText.text = "${gift.from ?: ""} 送 ${gift.to ?: ""} ${gift.title} x${gift.num}"
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
