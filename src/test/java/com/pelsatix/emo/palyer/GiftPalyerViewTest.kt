/*
 * Tests the gift layer view, which holds a static banner and a VapView. Static gifts (effect = 1)
 * show one after another in the banner for 3 seconds each, and the banner hides when the queue is
 * empty. Other gifts each add a player view to the VapView, while the clean button's shown/hidden
 * history is read through cleanBtn. The test also checks that a clean from Dart stops the current
 * gift, drops the queued ones, and still lets new gifts play afterwards. The layer is disposed in
 * finally, so a failed assertion does not leave it attached.
 */
package com.pelsatix.emo.palyer

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.v6.gift.manager.cleanBtn
import cn.v6.gift.manager.openGiftLayer
import cn.v6.gift.manager.receiveGift
import cn.v6.gift.manager.until
import cn.v6.gift.view.GiftStaticView
import cn.v6.gift.view.VapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GiftPalyerViewTest {
    @Test
    fun staticGiftsShowInTurnDynamicOnesPlayAndCleanEmptiesTheLayer() {
        val (dart, id) = openGiftLayer()
        try {
            val root = dart.engine.platformViewsController.getView(id).view as ViewGroup
            // The root's children are snapshotted once. Each of the two layer types is expected to
            // appear exactly once.
            val layers = (0 until root.childCount).map { root.getChildAt(it) }
            val staticView = layers.filterIsInstance<GiftStaticView>().single()
            // The banner text is the second child of the static view's first child.
            val staticText = (staticView.getChildAt(0) as ViewGroup).getChildAt(1) as TextView
            val played = ArrayList<View>()
            // Each child added to the VapView counts as one dynamic gift that started playing.
            layers.filterIsInstance<VapView>().single().setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) { played += child!! }
                override fun onChildViewRemoved(parent: View?, child: View?) {}
            })

            receiveGift(1001, effect = 1)
            receiveGift(2001, effect = 1)
            // Both static gifts queue before the first one shows, so the banner must show them in
            // arrival order.
            dart.idle()
            assertEquals("Tom 送 Ann 爱心气球 x1", staticText.text.toString())
            // After 3 seconds of main-looper time, the banner moves on to the second gift, and
            // after another 3 it hides.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals("Tom 送 Ann 玫瑰 x1", staticText.text.toString())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(View.GONE, staticView.visibility)

            receiveGift(2002)
            // gifts without a dynamic effect leave the queue empty: hidden
            dart.until { dart.cleanBtn().dropWhile { !it } == listOf(true, false) }
            // played has exactly one entry here, so gift 2002 used one player.
            assertEquals(1, played.size) // its player ran

            // while the first of three loads, Dart cleans: it stops and the other two never play
            repeat(3) { receiveGift(2002) }
            // The clean arrives while the first of the three gifts is still loading.
            dart.call("HostPlayerAnimationApi.cleanGiftAnimation")
            dart.idle(1000)
            // There are two "shown" entries in total: one from the earlier gift and one from this
            // batch. The final hidden entry shows that the clean also hid the button, and played
            // stays at 1, so none of the three reached a player.
            assertEquals(2, dart.cleanBtn().count { it })
            assertFalse(dart.cleanBtn().last())
            assertEquals(1, played.size)
            receiveGift(2002) // and the queue goes on
            // A third "shown" entry proves that the queue accepts gifts again after the clean.
            dart.until { dart.cleanBtn().count { it } == 3 }
        } finally {
            dart.engine.platformViewsController.disposeView(id)
        }
    }
}
