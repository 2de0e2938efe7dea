/*
 * Hosts a native MP4 date-success animation inside a Flutter platform view and links it to Dart
 * through two generated channels. Construction registers this instance as the host-side handler,
 * records it in the companion's current, builds the Dart-bound channel and wires the player so
 * that both completion and failure report an end to Dart. Dart then calls playDateSuccessAnimation
 * to choose a resource source and start playback. dispose stops playback, unregisters the handler
 * only while this is still the latest instance, and posts a zero height event to pair with the one
 * posted at creation.
 */
package com.pelsatix.emo.GiftDateAnim

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import cn.v6.giftbox.event.RadioGiftBoxHeightEvent
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.utils.LogUtils

import com.common.bus.V6RxBus
import com.pelsatix.emo.pigeon.GiftAnimationChannel

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

class GiftDateView(
        var context: Context,
        var messenger: BinaryMessenger?,
        id: Int,
        params: Map<String?, Any?>
) : PlatformView, GiftAnimationChannel.DateSuccessAnimationHostChannel {
    private val dateAnimView: GiftDateAnimView
    private var TAG: String? = "GiftDateView"

    override fun getView(): View {
        return dateAnimView
    }

    var flutterPlugin: GiftAnimationChannel.DateSuccessAnimationFlutterChannel? = null

    init {

        // Each new instance replaces any earlier handler on this messenger, and current records
        // the owner so that disposing an older view leaves this registration in place.
        GiftAnimationChannel.DateSuccessAnimationHostChannel.setup(messenger, this)
        current = this
        flutterPlugin = GiftAnimationChannel.DateSuccessAnimationFlutterChannel(messenger)

        dateAnimView = GiftDateAnimView(context)

        var lifecycleOwner = ContextHolder.getLifecycleOwner()

        dateAnimView.initPlayer(
            lifecycleOwner,
            object : I6AnimListener {
                override fun onVideoComplete() {
                    LogUtils.i("33333333333333333", "完成了")
                    // Completion and failure send the same end call, so Dart cannot tell them
                    // apart; the reply is ignored, and once dispose has nulled flutterPlugin
                    // nothing is sent.
                    flutterPlugin?.mp4DateSuccessAnimationPlayEnd(){

                    }

                }

                override fun onVideoDestroy() {

                }

                override fun onFailed(errorType: Int, errorMsg: String?) {
                    LogUtils.i("33333333333333333", "onVideoComplete,暂时用isAnimStart来判断视频播放是否失败")
                    flutterPlugin?.mp4DateSuccessAnimationPlayEnd(){

                    }

                }

                override fun onCreate() {

                }

                override fun onVideoStart() {
                }

            }
        )
        dateAnimView.getLayoutParams()?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Paired with the zero-height event posted in dispose.
        V6RxBus.postEvent(RadioGiftBoxHeightEvent(500))
    }

    private fun initEventBus() {

    }

    fun initPlayerController(lifecycleOwner: LifecycleOwner, playerAction: I6AnimListener) {
        this.lifecycleOwner = lifecycleOwner
    }

    private var lifecycleOwner: LifecycleOwner? = null
    override fun dispose() {
        V6RxBus.clearObservableByHolderId(TAG)
        // a newer view of this type holds the channel now; only the current one clears it
        if (current === this) {
            GiftAnimationChannel.DateSuccessAnimationHostChannel.setup(messenger, null)
            current = null
        }
        // The video stops with the view, and no end of it reaches Dart.
        flutterPlugin = null
        dateAnimView.stopVideo()
        V6RxBus.postEvent(RadioGiftBoxHeightEvent(0))
    }


    /**
     * A null filePath does nothing. A non-empty vapInfo makes the view fetch resources from it; an
     * empty one makes the view its own resource source. The source is set before startVideo, so it
     * is in place when playback begins.
     */
    override fun playDateSuccessAnimation(filePath: String?, vapInfo: String) {
        filePath?.let {
            if (vapInfo!="") {
                dateAnimView.fetchResource(vapInfo)
            } else dateAnimView.setFetchResource(dateAnimView)
            dateAnimView.startVideo(it)
        }
    }

    companion object {
        /**
         * Latest constructed instance, compared by identity in dispose so that only the current
         * owner clears the channel.
         */
        private var current: GiftDateView? = null
    }
}
