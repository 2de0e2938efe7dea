/*
 * Robolectric tests of the gift box panel driven through DartSide: openGiftBox opens the panel,
 * dart.call plays Dart's host calls, and dart.sent reads back what the host sent to Dart. Most
 * tests end by calling HostSocketMessageApi.stopSocket with "20001".
 */
package cn.v6.giftbox.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.WrapGiftType
import cn.v6.giftbox.R
import cn.v6.giftbox.adapter.GiftBoxPageAdapter2
import cn.v6.giftbox.bean.SendBean
import cn.v6.giftbox.utils.MultiGiftSecnCheckUtils
import com.common.bus.V6RxBus
import com.pelsatix.emo.giftbox.click
import com.pelsatix.emo.giftbox.grid
import com.pelsatix.emo.giftbox.openGiftBox
import cn.v6.v6library.socket.TcpPipeBus
import example.DartSide
import example.Tagged
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class GiftBoxViewTest {
    @Test
    fun sendNeedsLoginGiftAndReceiverOnceInHalfASecondAndMayBeAnonymous() {
        val (dart, panel) = openGiftBox(mapOf("stock" to "[]"))
        val sends = Collections.synchronizedList(mutableListOf<SendBean>())
        V6RxBus.toObservable("GiftBoxViewTest", SendBean::class.java).subscribe { sends += it }
        // User info without an id: the first send is answered with callMethod ["logout", "未登录"]
        // (not logged in) instead of a send.
        dart.call("HostInfoApi.updateUserInfo", "{}")
        panel.click(R.id.gift_send)
        dart.call("HostInfoApi.updateUserInfo", """{"id":"10001"}""")
        // Two clicks with a user but no gift; the assertions expect a single "请先选择礼物" (pick a gift
        // first) tip, so the second click, inside half a second, produces nothing.
        panel.click(R.id.gift_send)
        panel.click(R.id.gift_send)
        dart.idle(600)
        assertEquals(listOf(listOf("logout", "未登录")), dart.sent("FlutterMethodApi.callMethod"))
        assertEquals(listOf(listOf("请先选择礼物")), dart.sent("FlutterMethodApi.showErrorTips"))
        // With the first gift of page 0 selected, the next failure is the receiver check,
        // "您还没有选择收礼人" (no receiver chosen).
        panel.grid(0).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The host is ticked on opening; all on, then all off, leaves nobody.
        panel.click(R.id.tv_all_mic)
        panel.click(R.id.tv_all_mic)
        panel.click(R.id.gift_send)
        dart.idle(600)
        assertEquals(listOf("请先选择礼物", "您还没有选择收礼人"), dart.sent("FlutterMethodApi.showErrorTips").map { (it as List<*>)[0] })
        // Anonymous on and every mic user picked; the test waits for at least two SendBean events
        // and expects each one to be anonymous.
        panel.click(R.id.tv_anonymous_giftbox)
        panel.click(R.id.tv_all_mic)
        panel.click(R.id.gift_send)
        dart.idle(20000) { sends.size >= 2 }
        assertEquals(listOf(true, true), sends.map { it.isAnonym })
        // Drops this test's bus subscription so later tests do not append to sends.
        V6RxBus.clearObservableByHolderId("GiftBoxViewTest")
        dart.call("HostSocketMessageApi.stopSocket", "20001")
    }

    @Test
    fun withNobodyOnMicTheGiftGoesToTheRoomUserPicked() {
        // mic is an empty list, so the receive view is shown for picking a room user.
        val (dart, panel) = openGiftBox(mapOf("guideId" to "2001"), mic = "[]")
        val to = panel.findViewById<GiftBoxReceiveView>(R.id.gift_receive_view)
        assertEquals(View.VISIBLE, to.visibility)
        to.performClick()
        val users = panel.findViewById<ListView>(R.id.gift_list_user_pop)
        users.performItemClick(null, 1, 1)
        panel.click(R.id.gift_send)
        // Reads the content of each SocketMessage echoed to Dart; every one must carry tid 10002,
        // so the gift went only to the user picked at position 1.
        val back = { dart.sent("FlutterSocketMessageApi.toReceiveSocketEvent").map { ((it as List<*>)[0] as Tagged).fields["content"].toString() } }
        dart.idle(20000) { back().isNotEmpty() }
        assertEquals(setOf("10002"), back().map { JSONObject(it).getString("tid") }.toSet())
        dart.call("HostSocketMessageApi.stopSocket", "20001")
    }

    @Test
    fun stockPageMergesRepertoryAndGuidesToItsDearestGift() {
        // Stock 4001 x0, 4002 x2 and 7777 x5, with the guide on and an empty guide gift id.
        val (dart, panel) = openGiftBox(mapOf("stock" to """[{"giftID":"4001","gifTotal":"0"},{"giftID":"4002","gifTotal":"2"},{"giftID":"7777","gifTotal":"5"}]""", "guideId" to ""), guide = true)
        val cells = {
            dart.idle(300)
            val grid = panel.grid(3)
            (0 until grid.childCount).map { grid.getChildAt(it).run { "${findViewById<TextView>(R.id.tv_gift_name).text} ${findViewById<TextView>(R.id.tv_gift_price).text}" } }
        }
        // Three stock entries give two cells on page 3: 7777 gives none, and 4002 (x2) comes
        // before 4001 (x0).
        assertEquals(listOf("金钥匙 x2", "幸运星 x0"), cells())
        // The guide picks 金钥匙 (in stock, dearest), the first cell of the stock page.
        assertEquals(3, panel.findViewById<ViewPager2>(R.id.vp_giftbox).currentItem)
        MultiGiftSecnCheckUtils.selectedGift.run { assertEquals(listOf("4002", 3, 0), listOf(giftId, typePos, giftPos)) }
        // A room gift update raises 4001 to 5; the cells keep their order, and only the counts
        // change.
        dart.call("HostGiftBoxApi.updateRoomGiftInfo", """[{"giftID":"4001","gifTotal":"5"},{"giftID":"4002","gifTotal":"2"}]""")
        assertEquals(listOf("金钥匙 x2", "幸运星 x5"), cells())
        dart.call("HostSocketMessageApi.stopSocket", "20001")
    }

    @Test
    fun boxShownAgainAfterDismissFollowsCoinsAndDiscountsAgain() {
        val (dart, panel) = openGiftBox(mapOf("stock" to "[]"))
        val discount = """{"content":{"giftDiscountPropBeanList":[{"giftId":"2001","tag":"8折"}]}}"""
        // While dismissed, the discount message (socket type 1030) is not applied, so the list is
        // still empty after an idle.
        panel.onDismiss()
        TcpPipeBus.getInstance().onReceive(1030, discount)
        dart.idle()
        assertTrue(panel.mPageAdapter!!.giftDiscountPropBeanList.isEmpty())
        // Shown again, the same message is applied, and updateCoinUI's 2500 is drawn with a
        // grouping separator as "2,500".
        panel.show()
        TcpPipeBus.getInstance().onReceive(1030, discount)
        dart.call("HostGiftBoxApi.updateCoinUI", "2500", "4")
        assertEquals("2,500", panel.findViewById<TextView>(R.id.tv_recharge_balance).text.toString())
        assertEquals("8折", panel.mPageAdapter!!.giftDiscountPropBeanList.single().tag)
        dart.call("HostSocketMessageApi.stopSocket", "20001")
    }

    @Test
    fun unfollowedWithNoSingleReceiverShowsTheFollowButton() {
        // With follow set to false and no single receiver, the follow button is visible.
        val mic = RadioBoxMicView(DartSide.launch().activity)
        mic.setSelectedUserFollow(false)
        assertEquals(View.VISIBLE, mic.findViewById<View>(R.id.tv_follow_selected_user).visibility)
    }

    @Test
    fun reboundPageMovesItsNewDotsOnSwipes() {
        val activity = DartSide.launch().activity
        val category = { n: Int -> WrapGiftType().apply { typeGiftList = List(n) { Gift().apply { id = "$it" } } } }
        val adapter = GiftBoxPageAdapter2(activity, listOf(category(30), category(12)))
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        holder.selectPoint(3)
        // The same holder is bound to the 30-gift page with dot 3 selected, then rebound to the
        // 12-gift page with dot 1 selected; exactly two dots must remain, only the second
        // selected, so nothing from the first binding is left.
        adapter.onBindViewHolder(holder, 1)
        holder.selectPoint(1)
        val dots = holder.mPointContainer!!
        assertEquals(listOf(adapter.getUnselectPointRes(), adapter.getSelectPointRes()),
            (0 until dots.childCount).map { shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId })
    }
}
