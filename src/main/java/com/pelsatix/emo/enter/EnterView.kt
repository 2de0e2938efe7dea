/*
 * Hosts a native entrance video inside a Flutter platform view and links it to Dart through two
 * generated channels. Construction registers this instance as the host handler, records it as
 * current, builds the Dart-bound channel and wires the player so that both completion and failure
 * ask Dart for the next item via playNext. Dart starts each video through startEnterVideo, which
 * picks a resource source before playing. dispose stops playback, unregisters the handler only
 * while this is the latest instance, and posts a zero height event to match the one posted at
 * creation.
 */
package com.pelsatix.emo.enter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import cn.v6.giftbox.event.RadioGiftBoxHeightEvent
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.utils.LogUtils

import com.common.bus.V6RxBus
import com.pelsatix.emo.pigeon.EnterVideoPigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

class EnterView(
        var context: Context,
        var messenger: BinaryMessenger?,
        id: Int,
        params: Map<String?, Any?>
) : PlatformView, EnterVideoPigeon.EnterVideoApi {
    private val enterView: EnterVideoView
    private var TAG: String? = "EnterView"

    override fun getView(): View {
        return enterView
    }

    var flutterPlugin: EnterVideoPigeon.FlutterPlayerEnterViewApi? = null

    init {

        // A newer instance replaces the previous handler; current lets dispose tell whether this
        // one still owns it.
        EnterVideoPigeon.EnterVideoApi.setup(messenger, this)
        current = this
        flutterPlugin = EnterVideoPigeon.FlutterPlayerEnterViewApi(messenger)

        enterView = EnterVideoView(context)

        var lifecycleOwner = ContextHolder.getLifecycleOwner()

        enterView.initPlayer(
            lifecycleOwner,
            object : I6AnimListener {
                override fun onVideoComplete() {
                    LogUtils.i("33333333333333333", "完成了")
                    // Completion and failure both trigger playNext with an ignored reply, so Dart
                    // advances its queue either way; after dispose, flutterPlugin is null and
                    // nothing is sent.
                    flutterPlugin?.playNext(){

                    }

                }

                override fun onVideoDestroy() {

                }

                override fun onFailed(errorType: Int, errorMsg: String?) {
                    LogUtils.i("33333333333333333", "onVideoComplete,暂时用isAnimStart来判断视频播放是否失败")
                    flutterPlugin?.playNext(){

                    }

                }

                override fun onCreate() {

                }

                override fun onVideoStart() {
                }

            }
        )
        enterView.getLayoutParams()?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Matched by the zero-height event posted in dispose.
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
            EnterVideoPigeon.EnterVideoApi.setup(messenger, null)
            current = null
        }
        // The video stops with the view, and no end of it reaches Dart.
        flutterPlugin = null
        enterView.stopVideo()
        V6RxBus.postEvent(RadioGiftBoxHeightEvent(0))
    }

    /**
     * A null localVideoFile does nothing. vapX equal to "1" installs a source built from pic and
     * content; any other value, null included, makes the view its own source, which supplies
     * nothing. The result is always an empty string.
     */
    override fun startEnterVideo(
        localVideoFile: String?,
        vapX: String?,
        pic: String?,
        content: String?
    ): String {
        localVideoFile?.let {
            if (vapX=="1") {
                enterView.fetchResource(pic, content)
            } else enterView.setFetchResource(enterView)
            enterView.startVideo(it)
        }

        return ""
    }

    companion object {
        /**
         * Latest constructed instance, checked by identity in dispose.
         */
        private var current: EnterView? = null
    }
}
