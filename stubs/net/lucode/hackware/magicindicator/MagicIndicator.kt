// Replacement for MagicIndicator 1.7.0 (net.lucode.hackware.magicindicator), which no registry here
// serves: a working tab strip with only the members the gift box calls.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import net.lucode.hackware.magicindicator.abs.IPagerNavigator

/**
 * Shows its navigator and hands it the pager's page events.
 */
class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var navigator: IPagerNavigator? = null

    fun setNavigator(navigator: IPagerNavigator?) {
        if (this.navigator === navigator) return
        removeAllViews()
        this.navigator = navigator
        if (navigator is View) {
            addView(navigator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        navigator?.onAttachToMagicIndicator()
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }

    fun onPageScrollStateChanged(state: Int) {
        navigator?.onPageScrollStateChanged(state)
    }
}
