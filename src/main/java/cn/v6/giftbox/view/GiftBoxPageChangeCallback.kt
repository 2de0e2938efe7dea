/*
 * Relays ViewPager2 page events to an optional MagicIndicator and to GiftBoxView. A page selection
 * tells GiftBoxView the page's display type, restyles mStoreView and the bottom send view
 * depending on whether the last page is shown, then selects that page's gift. Scroll state changes
 * pause the animator while the pager moves and resume it once it settles.
 */
package cn.v6.giftbox.view

import android.graphics.Color

import androidx.viewpager2.widget.ViewPager2

import cn.v6.v6library.utils.LogUtils

import net.lucode.hackware.magicindicator.MagicIndicator

class GiftBoxPageChangeCallback(private val pagerIndicator: MagicIndicator?,private val giftBoxView: GiftBoxView) : ViewPager2.OnPageChangeCallback(){

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        pagerIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        LogUtils.e(giftBoxView.TAG,"onPageSelected position $position")
        pagerIndicator?.onPageSelected(position)
        // Position indexes mDisplayWrapTypeList directly, so the list must hold one entry per page
        // in pager order.
        val type = giftBoxView.mDisplayWrapTypeList[position]
        giftBoxView.onSelectType(type.tag)
        // mPageAdapter must be set before selection events arrive; with 4 pages only position 3
        // takes this branch.
        if (position == giftBoxView.mPageAdapter!!.itemCount - 1) {
            // Both branches sit inside let, so when mStoreView is null the bottom send view is
            // left unchanged as well.
            giftBoxView.mStoreView?.let {
                it.setTextColor(Color.parseColor("#FF3333"))
                giftBoxView.updateBottomSendView(giftBoxView.isStockUpgrade)
            }
        } else {
            giftBoxView.mStoreView?.let {
                it.setTextColor(Color.parseColor("#808080"))
                giftBoxView.updateBottomSendView(false)
            }
        }
        giftBoxView.selectGift(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        pagerIndicator?.onPageScrollStateChanged(state)
        if (giftBoxView.animatorUtils != null) {
            // Only SCROLL_STATE_IDLE resumes and replays the checked animation; dragging and
            // settling both pause. With no animatorUtils nothing happens.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                //Restart the animation
                giftBoxView.animatorUtils!!.resume()
                giftBoxView.playCheckedAnimator()
            } else {
                //Pause the animation
                giftBoxView.animatorUtils!!.pause()
            }
        }
    }
}
