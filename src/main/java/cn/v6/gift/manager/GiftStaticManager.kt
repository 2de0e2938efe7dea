package cn.v6.gift.manager

import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout

import cn.v6.gift.bean.Gift
import cn.v6.gift.view.GiftStaticView

import java.util.LinkedList

/**
 * Queues static gifts and shows them one after another in the GiftStaticView, each for SHOW_TIME.
 * Used on the main thread.
 */
class GiftStaticManager {
    private val gifts = LinkedList<Gift>()
    private val handler = Handler(Looper.getMainLooper())
    private var staticView: GiftStaticView? = null
    private var showing = false

    /** the static view takes the lowest px of the gift layer */
    fun initView(root: RelativeLayout, staticView: GiftStaticView?, px: Int) {
        this.staticView = staticView
        (staticView?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            height = px
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
    }

    fun add(gift: Gift) {
        gifts.add(gift)
        if (!showing) {
            showNext()
        }
    }

    private fun showNext() {
        val gift = gifts.poll()
        showing = gift != null
        if (gift == null) {
            staticView?.hide()
            return
        }
        staticView?.show(gift)
        handler.postDelayed({ showNext() }, SHOW_TIME)
    }

    companion object {
        const val SHOW_TIME = 3000L
    }
}
