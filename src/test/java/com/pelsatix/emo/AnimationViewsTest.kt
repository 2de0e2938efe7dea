/*
 * Checks the three Flutter animation platform views listed in VIEWS: failed plays still send their
 * end message, and disposal behaves as expected. Each test launches Dart and calls initAPPInfo,
 * then creates views by type through the engine's platform views controller. A missing path and a
 * file the retriever throws on must each send one end. Disposing an older view must leave a newer
 * view's channel answering. A view disposed mid-play must send no end.
 */
package com.pelsatix.emo

import cn.v6.giftbox.event.RadioGiftBoxHeightEvent
import cn.v6.sixroom.video.special.mp4
import cn.v6.sixroom.video.special.until
import com.common.bus.V6RxBus
import com.pelsatix.emo.pigeon.EnterVideoPigeon
import com.pelsatix.emo.pigeon.GiftAnimationChannel
import example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AnimationViewsTest {
    @Test
    fun missingOrUnreadableFileStillEndsAndDisposeLeavesTheGiftBoxSubscribed() {
        val dart = DartSide.launch()
        dart.call("HostAppInfo.initAPPInfo")
        // a file the device cannot read as a video
        val broken = mp4(null).also { ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(it), IllegalArgumentException()) }
        val heights = ArrayList<Int>()
        // Subscribes under the holder id "GiftBoxView"; the height events are recorded here.
        V6RxBus.toObservable("GiftBoxView", RadioGiftBoxHeightEvent::class.java).subscribe { heights += it.height }
        VIEWS.forEach { (type, play, end) ->
            val id = dart.engine.platformViewsController.createView("plugins.flutter.io/$type", emptyMap<String, Any>())
            dart.call(play, "/missing/video.mp4", "", null, null)
            // until returns the count sent so far, so exactly one end must have come, not more.
            assertEquals(type, 1, dart.until(end))
            dart.call(play, broken, "", null, null)
            assertEquals(type, 2, dart.until(end, 2))
            dart.engine.platformViewsController.disposeView(id)
            dart.idle()
        }
        // Three 500/0 pairs, one per view, show this subscriber kept receiving after each view was
        // disposed.
        assertEquals(listOf(500, 0, 500, 0, 500, 0), heights)
    }

    @Test
    fun disposingAnOlderViewLeavesTheNewerOneItsChannel() {
        val dart = DartSide.launch()
        dart.call("HostAppInfo.initAPPInfo")
        val views = dart.engine.platformViewsController
        val older = views.createView("plugins.flutter.io/gift_enter_animation", emptyMap<String, Any>())
        views.createView("plugins.flutter.io/gift_enter_animation", emptyMap<String, Any>())
        views.disposeView(older)
        // The newer view still answers the play call, with an empty result for the missing file.
        assertEquals(mapOf("result" to ""), dart.call("EnterVideoApi.startEnterVideo", "/missing/video.mp4", "", null, null))
    }

    @Test
    fun disposingWhilePlayingSendsNoEnd() {
        val dart = DartSide.launch()
        dart.call("HostAppInfo.initAPPInfo")
        val views = dart.engine.platformViewsController
        VIEWS.forEach { (type, _, end) ->
            val id = views.createView("plugins.flutter.io/$type", emptyMap<String, Any>())
            // played as Dart's call runs it, and disposed before the video's check is done
            when (val view = views.getView(id)) {
                is EnterVideoPigeon.EnterVideoApi -> view.startEnterVideo(mp4(null), "", null, null)
                is GiftAnimationChannel.GiftAnimationHostChannel -> view.playMp4GiftAnimation(mp4(null), "")
                is GiftAnimationChannel.DateSuccessAnimationHostChannel -> view.playDateSuccessAnimation(mp4(null), "")
            }
            views.disposeView(id)
            // Waits 1 s for a late end; the video's check would have finished by then had the view
            // stayed.
            dart.idle(1000)
            assertEquals(type, emptyList<Any>(), dart.sent(end))
        }
    }

    companion object {
        /** Each animation view's type, its play call and the end Dart gets. */
        val VIEWS = listOf(
            Triple("gift_enter_animation", "EnterVideoApi.startEnterVideo", "FlutterPlayerEnterViewApi.playNext"),
            Triple("gift_play_animation", "GiftAnimationHostChannel.playMp4GiftAnimation", "GiftAnimationFlutterChannel.mp4GiftAnimationPlayEnd"),
            Triple("gift_date_animation", "DateSuccessAnimationHostChannel.playDateSuccessAnimation", "DateSuccessAnimationFlutterChannel.mp4DateSuccessAnimationPlayEnd"),
        )
    }
}
