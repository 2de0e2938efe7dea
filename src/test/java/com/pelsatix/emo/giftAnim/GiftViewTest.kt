/*
 * Plays an mp4 gift through the gift platform view as Dart does. The second argument is a JSON
 * object whose i1 key carries a png and whose t1 key carries the text "送你". The test expects these
 * in the player's first and second resources. After Dart receives the play-end callback once,
 * cleaning the animation must answer with a null result.
 */
package com.pelsatix.emo.giftAnim

import cn.v6.sixroom.video.special.SLOTS
import cn.v6.sixroom.video.special.mp4
import cn.v6.sixroom.video.special.players
import cn.v6.sixroom.video.special.png
import cn.v6.sixroom.video.special.until
import example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GiftViewTest {
    @Test
    fun giftVideoFillsVapInfoTagsThenEndsAndCleans() {
        val dart = DartSide.launch()
        dart.call("HostAppInfo.initAPPInfo")
        val id = dart.engine.platformViewsController.createView("plugins.flutter.io/gift_play_animation", emptyMap<String, Any>())
        val players = dart.players(id)
        dart.call("GiftAnimationHostChannel.playMp4GiftAnimation", mp4(SLOTS), """{"i1":"${png()}","t1":"送你"}""")
        // until returns the number of play-end callbacks Dart has received; exactly one means the
        // single gift ended once.
        assertEquals(1, dart.until("GiftAnimationFlutterChannel.mp4GiftAnimationPlayEnd"))
        assertNotNull(players[0].resources[0].bitmap)
        assertEquals("送你", players[0].resources[1].text)
        assertEquals(mapOf("result" to null), dart.call("GiftAnimationHostChannel.cleanGiftAnimation"))
    }
}
