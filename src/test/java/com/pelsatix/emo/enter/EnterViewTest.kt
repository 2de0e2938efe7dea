/*
 * Drives the entrance-animation platform view as Dart would. It initialises app info, creates the
 * view, then asks for an entrance video with a png and the text "欢迎" for its slots. It waits for
 * the playNext callback that Dart gets when a video ends, then checks the first player's two slot
 * resources. A second request with no slot data must also end in playNext and create a second
 * player.
 */
package com.pelsatix.emo.enter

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
class EnterViewTest {
    @Test
    fun entranceVideoPlaysWithItsSlotsThenDartPlaysNext() {
        val dart = DartSide.launch()
        dart.call("HostAppInfo.initAPPInfo")
        val id = dart.engine.platformViewsController.createView("plugins.flutter.io/gift_enter_animation", emptyMap<String, Any>())
        // players(id) is read once here and checked again at the end, so it must keep collecting
        // players that the view creates later, not just the ones it has now.
        val players = dart.players(id)
        // The host replies with a map whose result is an empty string, not null.
        assertEquals(mapOf("result" to ""), dart.call("EnterVideoApi.startEnterVideo", mp4(SLOTS), "1", png(), "欢迎"))
        // until returns how many playNext calls Dart has received by the time it stops waiting; 1
        // means the first video ended exactly once.
        assertEquals(1, dart.until("FlutterPlayerEnterViewApi.playNext"))
        assertNotNull(players[0].resources[0].bitmap)
        assertEquals("欢迎", players[0].resources[1].text)
        dart.call("EnterVideoApi.startEnterVideo", mp4(null), "0", null, null)
        // The second argument, 2, makes until wait for a second playNext. The returned count of 2
        // shows that the slotless video also finished.
        assertEquals(2, dart.until("FlutterPlayerEnterViewApi.playNext", 2))
        assertEquals(2, players.size)
    }
}
