package cn.v6.gift.manager

import android.media.MediaMetadataRetriever
import android.view.ViewGroup
import android.widget.TextView
import cn.v6.gift.R
import cn.v6.gift.giftutils.GiftEffectsSwitch
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.v6library.socket.TcpPipeBus
import example.DartSide
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** Starts the app with its gift config and opens the gift layer (the cached file of gift 2002 playable). */
internal fun openGiftLayer(): Pair<DartSide, Int> {
    val dart = DartSide.launch()
    dart.call("HostAppInfo.initAPPInfo")
    dart.call("HostAppInfo.initGiftConfigInfo")
    dart.until { GiftJsonParser.getInstance().getGiftBeanById("2002") != null }
    GiftEffectsSwitch.isGiftEffectsOpen = true
    val file = File(dart.activity.cacheDir, "gift_anim/2002.mp4")
    file.parentFile!!.mkdirs()
    file.writeBytes(byteArrayOf(0, 0, 0, 8) + "ftyp".toByteArray())
    ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720")
    ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280")
    // the layer's socket and gift subscriptions then run at once on the posting thread: gifts queue in a known order
    RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    try {
        return dart to dart.engine.platformViewsController.createView("plugins.flutter.io/gift_play_view", null)
    } finally {
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }
}

/** A gift message of the room's socket (type 201), as the socket layer delivers it. */
internal fun receiveGift(item: Int, effect: Int = 0, giver: String = "") = TcpPipeBus.getInstance().onReceive(201,
    """{"tm":1,"fid":10001,"frid":10001,"from":"Tom","to":"Ann","tid":10002,"trid":10002,"coin6Rank":"0","isShowGiver":"1",
    "byName":"$giver","byPic":"file:///none/$giver.png","content":{"item":$item,"num":1,"msg":"","effect":$effect}}""")

internal fun DartSide.until(done: () -> Boolean) {
    idle(10000, done)
    assertTrue("timed out", done())
}

/** Dart's clean-button messages in order: true shown, false hidden. */
internal fun DartSide.cleanBtn() = received.map { it.first }
    .filter { it.endsWith("showGiftCleanBtn") || it.endsWith("hideGiftCleanBtn") }.map { it.endsWith("showGiftCleanBtn") }

@RunWith(RobolectricTestRunner::class)
class GiftDynamicViewTest {
    @Test
    fun queuePlaysInOrderPastAKindWithoutPlayerAndShowsTheGiver() {
        val (dart, id) = openGiftLayer()
        try {
            receiveGift(2003, giver = "S") // svga: no player, so the manager ends it at once
            receiveGift(2002, giver = "A")
            receiveGift(2002, giver = "B")
            dart.until { dart.cleanBtn().count { it } == 2 && !dart.cleanBtn().last() }
            // a hide may come first, when the svga ends before the next gift is queued
            assertEquals(listOf(true, true, false), dart.cleanBtn().dropWhile { !it })
            val root = dart.engine.platformViewsController.getView(id).view as ViewGroup
            assertEquals("B", root.findViewById<TextView>(R.id.tv_giver_nick).text.toString())
        } finally {
            dart.engine.platformViewsController.disposeView(id)
        }
    }
}
