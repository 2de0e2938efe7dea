/*
 * Horizontal row inflated from gift_box_recharge that shows one text with a currency icon at its
 * left. iconRes remembers the coin icon. setCoinRes stores and applies it, and setTextWithCoin
 * reapplies it with new text. setShell swaps in the shell icon without storing it, so the next
 * setTextWithCoin brings the stored coin icon back.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import cn.v6.giftbox.R
import cn.v6.v6library.utils.LogUtils

class GiftBoxRechargeView @JvmOverloads constructor(context: Context ,attributeSet: AttributeSet? = null,defStyleAttr : Int = 0)
    : LinearLayout(context ,attributeSet ,defStyleAttr) {
    /**
     * Null-safe calls below make the setters do nothing if the layout lacks tv_currency_giftbox.
     */
    private var tv_coin: TextView? =  null
    /**
     * Currency coin icon
     */
    @DrawableRes
    private var iconRes:Int = R.drawable.common_currency6
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this as the parent adds the layout's views as children, so findViewById
        // below can reach them.
        View.inflate(context , R.layout.gift_box_recharge ,this)
        orientation = HORIZONTAL
        tv_coin = findViewById(R.id.tv_currency_giftbox)
    }

    /**
     * Sets the text and shows the current coin icon
     */
    fun setTextWithCoin(string: String){
        LogUtils.d("GiftBoxRechargeView","setText ")
        tv_coin?.text = string
        setCoinIcon(iconRes)
    }

    fun setCoinRes(iconRes: Int){
        LogUtils.d("GiftBoxRechargeView","setCoin ")
        // Stored so that later setTextWithCoin calls keep showing this icon.
        this.iconRes = iconRes
        setCoinIcon(iconRes)
    }

    /**
     * Sets the currency icon as the left drawable of the coin text
     * @param icon drawable resource of the icon
     */
    private fun setCoinIcon(@DrawableRes icon: Int) {
        val drawable = context.resources.getDrawable(icon)
        LogUtils.d("GiftBoxRechargeView","with ${drawable.minimumWidth} height ${drawable.minimumHeight}")
        // setCompoundDrawables uses the bounds as given, so they are set here to the drawable's
        // minimum size.
        drawable.setBounds(0 ,0 ,drawable.minimumWidth ,drawable.minimumHeight)
        tv_coin?.setCompoundDrawables(drawable ,null ,null ,null)
    }

    fun setShell(text: String){
        LogUtils.d("GiftBoxRechargeView","setShell ")
        // iconRes is left untouched, so the stored coin icon returns on the next setTextWithCoin.
        setCoinIcon(R.drawable.common_currency_shell)
        tv_coin?.text = text
    }

    fun setTextTag(string: String){

    }

}
