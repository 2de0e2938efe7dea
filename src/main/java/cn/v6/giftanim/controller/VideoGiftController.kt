package cn.v6.giftanim.controller

import androidx.lifecycle.LifecycleOwner

import cn.v6.gift.animinterface.GiftAnimCallBack
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.gift.view.VideoGiftView
import cn.v6.sixroom.video.special.VideoSrc

/**
 * Plays mp4 gifts in its VideoGiftView; detachView stops the one playing (its end is reported) and
 * leaves the controller usable.
 */
class VideoGiftController(owner: LifecycleOwner, private val videoGiftView: VideoGiftView?) {

    init {
        videoGiftView?.setLifecycleOwner(owner)
    }

    fun setGiftCallback(giftCallback: GiftAnimCallBack) {
        videoGiftView?.setGiftCallback(giftCallback)
    }

    fun playGift(bean: GiftDynamicBean, priority: VideoSrc.Priority) {
        videoGiftView?.playGift(bean, priority)
    }

    fun detachView() {
        videoGiftView?.stop()
    }
}
