/*
 * Hosts a GiftAnimView as a Flutter platform view. It also serves as the Dart channel's host
 * handler for play and clean requests. Construction registers this view as the handler, records it
 * in a shared current slot, and opens a channel back to Dart. Both video completion and failure
 * send the same end message. dispose unregisters the handler only if this view is still current,
 * then stops the video. A height event of 500 is posted when the view is built and one of 0 when
 * it is disposed.
 */
package com.pelsatix.emo.giftAnim

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import cn.v6.gift.event.GiftCleanAnimationBtnState
import cn.v6.giftbox.event.RadioGiftBoxHeightEvent
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.utils.LogUtils

import com.common.bus.V6RxBus
import com.pelsatix.emo.pigeon.GiftAnimationChannel

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

class GiftView(
    var context: Context,
    var messenger: BinaryMessenger?,
    id: Int,
    params: Map<String, Any>
) : PlatformView, GiftAnimationChannel.GiftAnimationHostChannel {
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * dispose nulls this, so callbacks that arrive after dispose send nothing to Dart.
     */
    var flutterPlugin: GiftAnimationChannel.GiftAnimationFlutterChannel? = null
    private var giftAnimView: GiftAnimView

    private var TAG = "GiftView"

    init {
        // Registering replaces whatever handler an earlier view set, so host calls always reach
        // the newest view.
        GiftAnimationChannel.GiftAnimationHostChannel.setup(messenger, this)
        current = this
        flutterPlugin = GiftAnimationChannel.GiftAnimationFlutterChannel(messenger)

        giftAnimView = GiftAnimView(context)

        // The owner comes from ContextHolder; the lifecycleOwner field is not used here.
        val lifecycleOwner = ContextHolder.getLifecycleOwner()
        giftAnimView.initPlayer(lifecycleOwner, object : I6AnimListener {
            override fun onCreate() {

            }

            override fun onVideoComplete() {
                LogUtils.i(
                    "33333333333333333",
                    "完成了"
                )
                // Completion and failure both send this message, so Dart receives one end signal
                // however playback ends; the reply is ignored.
                flutterPlugin?.mp4GiftAnimationPlayEnd {

                }
            }

            override fun onVideoDestroy() {

            }

            override fun onFailed(errorType: Int, errorMsg: String?) {
                LogUtils.i("33333333333333333", "onVideoComplete,暂时用isAnimStart来判断视频播放是否失败")
                flutterPlugin?.mp4GiftAnimationPlayEnd {

                }
            }

            override fun onVideoStart() {

            }
        })
        // This only has an effect when the view already carries layout params.
        giftAnimView.layoutParams?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        V6RxBus.postEvent(RadioGiftBoxHeightEvent(500))
    }

    private fun initEventBus() {

    }

    override fun getView(): View {

        return giftAnimView
    }

    fun initPlayerController(lifecycleOwner: LifecycleOwner, playerAction: I6AnimListener) {
        // This stores the owner only; the player keeps the one set in init.
        this.lifecycleOwner = lifecycleOwner

    }

    override fun dispose() {
        // TAG is "GiftView", so this clears bus observers held under that id.
        V6RxBus.clearObservableByHolderId(TAG)
        // a newer view of this type holds the channel now; only the current one clears it
        if (current === this) {
            GiftAnimationChannel.GiftAnimationHostChannel.setup(messenger, null)
            current = null
        }
        // The video stops with the view, and no end of it reaches Dart.
        flutterPlugin = null
        giftAnimView.stopVideo()
        V6RxBus.postEvent(RadioGiftBoxHeightEvent(0))

    }

    override fun cleanGiftAnimation() {
        V6RxBus.postEvent(GiftCleanAnimationBtnState("2"))
    }

    override fun playMp4GiftAnimation(filePath: String?, vapInfo: String) {
        // A null path plays nothing and sends no end message to Dart.
        if (filePath == null) {
            return
        }
        // An empty vapInfo skips tag parsing, and the view's own resolver (null for every slot) serves the video.
        if (vapInfo != "") {
            giftAnimView.fetchResource(vapInfo)
        } else giftAnimView.setFetchResource(giftAnimView)
        // The resolver is set before playback starts, so the video's first resource requests use
        // it.
        giftAnimView.startVideo(filePath)

    }

    companion object {
        /**
         * Shared by all GiftView instances; dispose compares against it to decide who clears the
         * channel handler.
         */
        private var current: GiftView? = null
    }
}
