/*
 * Tests the gift box platform view from opening to sending. openGiftBox runs the Dart room-entry
 * calls in order: config, user, room, mic list, then socket. It waits until gift 4001 has been
 * parsed and the chat socket holds an auth key, and only then creates the panel. The first test
 * picks a gift, a count and all mic receivers, sends, and reads back the gift messages that the
 * socket relays to Dart. The second test checks that the balance, follow, recharge, exchange and
 * store controls each reach a Dart callback.
 */
package com.pelsatix.emo.giftbox

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.R
import cn.v6.giftbox.adapter.GiftBoxPageAdapter2
import cn.v6.giftbox.utils.MultiGiftSecnCheckUtils
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.chat.ChatMsgSocket
import cn.v6.v6library.utils.LocalKVDataStore
import example.DartSide
import example.Tagged
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import cn.v6.giftbox.view.GiftBoxView as Panel

/**
 * The mic list seats two users, 20001 and 10002. They are the receivers that the all-mic send must
 * reach.
 */
const val MIC = """[{"uid":"20001","alias":"主播","seat":"99"},{"uid":"10002","alias":"小红","seat":"1"}]"""

/**
 * As Dart enters a room: gift config loaded, user 10001 logged in, room 20001 with [mic] on mic and
 * its socket; then the gift box platform view with [params], its guide to show only with [guide].
 */
fun openGiftBox(params: Map<String, Any>, guide: Boolean = false, mic: String = MIC): Pair<DartSide, Panel> {
    // The repeat-tap guard's last send is app time of an earlier test (the clock restarts per test).
    MultiGiftSecnCheckUtils::class.java.getDeclaredField("lastSendTime").apply { isAccessible = true }.setLong(null, -1000)
    // This call must come after the reset above, so no earlier send blocks the first tap.
    val dart = DartSide.launch()
    listOf("initAPPInfo", "initSDK", "initGiftConfigInfo").forEach { dart.call("HostAppInfo.$it") }
    // The key stores whether the guide was already shown, so it is saved as the opposite of guide.
    // With guide = false it is stored as true, and no guide covers the panel.
    LocalKVDataStore.put("gift_box_guide_shown", !guide)
    // onDestory clears the room state left by any earlier room before the new user and room are
    // set.
    dart.call("HostInfoApi.onDestory")
    dart.call("HostInfoApi.updateUserInfo", """{"id":"10001","alias":"小明","coin":"1000"}""")
    dart.call("HostInfoApi.updateEncpass", "enc10001")
    dart.call("HostInfoApi.updateRoomInfo", """{"roominfo":{"id":"20001","alias":"主播"},"giftUserConf":[{"uid":"20001","alias":"主播"},{"uid":"10002","alias":"小红"}]}""")
    dart.call("HostInfoApi.updateRoomMaiXuListInfo", mic)
    // Type id 201 must be allowed before connecting, or the relayed gift messages never reach
    // Dart.
    dart.call("HostSocketMessageApi.toAddSocketEventTypeID", 201L)
    dart.call("HostSocketMessageApi.connectSocket", "20001", "5")
    // chatSocket is private in TcpPipeBus, so it is read by reflection to see when the socket has
    // logged in.
    val socket = TcpPipeBus::class.java.getDeclaredField("chatSocket").apply { isAccessible = true }
    // Both conditions must hold before the panel opens: gift 4001 is in the parsed config and the
    // socket has an auth key. The wait lasts up to 20000 ms.
    dart.idle(20000) { GiftJsonParser.getInstance().getGiftBeanById("4001") != null && (socket.get(TcpPipeBus.getInstance()) as ChatMsgSocket?)?.authKey != null }
    val views = dart.engine.platformViewsController
    val panel = views.getView(views.createView("plugins.flutter.io/gift_box_view", params)).view as Panel
    // This 600 ms idle lets the panel lay out its pager and grids before tests look up view
    // holders.
    dart.idle(600)
    return dart to panel
}

/** The gift grid of category [page] (the pager shows it). */
fun Panel.grid(page: Int): RecyclerView {
    // ViewPager2 keeps its pages in an internal RecyclerView, which is its first child. Each page
    // holder owns the grid of one gift category.
    val pager = findViewById<ViewPager2>(R.id.vp_giftbox)
    val pages = pager.getChildAt(0) as RecyclerView
    return (pages.findViewHolderForAdapterPosition(page) as GiftBoxPageAdapter2.GiftViewHolder).mRecycleView!!
}

fun Panel.click(id: Int) = findViewById<View>(id).performClick()

@RunWith(RobolectricTestRunner::class)
class GiftBoxViewTest {
    @Test
    fun pickedGiftCountAndReceiversAreSentAndComeBackToTheRoom() {
        // The stock param lists gift 4001 with a total of 3. The maixu param is empty, so no
        // single receiver is preselected.
        val (dart, panel) = openGiftBox(mapOf("stock" to """[{"giftID":"4001","gifTotal":"3"}]""", "guideId" to "1001", "maixu" to ""))
        // There are four category pages. The second test's store button lands on the last one,
        // index 3.
        assertEquals(4, panel.findViewById<ViewPager2>(R.id.vp_giftbox).adapter!!.itemCount)
        // The count shows its first value, 1, from the start.
        assertEquals(1, panel.findViewById<ViewGroup>(R.id.tnv_send_gift_count).childCount)
        // Tapping the third cell of the first grid picks the gift, and Dart should then get a
        // description that contains "玫瑰".
        panel.grid(0).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        dart.idle(20000) { dart.sent("FlutterGiftBoxApi.showDescribe").any { "玫瑰" in it.toString() } }
        panel.click(R.id.v_gift_count_bg)
        val counts = panel.findViewById<RecyclerView>(R.id.recyclerview)
        dart.idle(20000) { counts.findViewHolderForAdapterPosition(1) != null }
        counts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dart.idle(300)
        // "All mic" picks both seated users from MIC, so the send must produce one message per
        // receiver.
        panel.click(R.id.tv_all_mic)
        panel.click(R.id.gift_send)
        // Each relayed event carries a Tagged object, and its content field holds a JSON string.
        // back parses every one of them again on each call, so it also sees late arrivals.
        val back = { dart.sent("FlutterSocketMessageApi.toReceiveSocketEvent").map { JSONObject(((it as List<*>)[0] as Tagged).fields["content"] as String) } }
        // The wait ends once messages for two distinct receivers (tid) have come back.
        dart.idle(20000) { back().map { it.getString("tid") }.toSet().size >= 2 }
        assertEquals(setOf("20001", "10002"), back().map { it.getString("tid") }.toSet())
        // Every returned message names item 2001 with num 10, for example "2001 x10".
        back().forEach { it.getJSONObject("content").run { assertEquals("2001 x10", "${getString("item")} x${getInt("num")}") } }
        // After a send, the panel asks Dart to hide the box with the "关闭宝箱" label.
        assertTrue(listOf("hideGiftBox", "关闭宝箱") in dart.sent("FlutterMethodApi.callMethod"))
        // The socket is stopped here so that the next test opens its own room socket.
        dart.call("HostSocketMessageApi.stopSocket", "20001")
    }

    @Test
    fun coinFollowRechargeExchangeAndStockPageReachDart() {
        // The empty stock and a maixu user of 10009 preselect a single receiver, who becomes the
        // target of the follow and card calls.
        val (dart, panel) = openGiftBox(mapOf("stock" to "[]", "guideId" to "2001", "maixu" to """{"uid":"10009","alias":"小刚"}"""))
        // When the panel opens, it asks Dart for user info once, with no arguments.
        assertEquals(listOf(null), dart.sent("FlutterGiftBoxApi.getUserInfo"))
        // The coin value "2500" is shown with a thousands separator, as "2,500".
        dart.call("HostGiftBoxApi.updateCoinUI", "2500", "4")
        assertEquals("2,500", panel.findViewById<TextView>(R.id.tv_recharge_balance).text.toString())
        // 10001 does not follow the receiver 10009: the follow button shows once the API server says so.
        dart.idle(20000) { panel.findViewById<View>(R.id.tv_follow_selected_user).visibility == View.VISIBLE }
        panel.click(R.id.tv_follow_selected_user)
        panel.click(R.id.tv_selected_user_info)
        panel.click(R.id.v_recharge)
        panel.click(R.id.tv_exchange)
        // The store button is expected to move the pager to index 3 and to report
        // updateGiftStockNum to Dart.
        panel.click(R.id.tv_store)
        // This 1000 ms idle lets all five clicks send their Dart callbacks before the checks.
        dart.idle(1000)
        assertEquals(listOf(listOf("10009")), dart.sent("FlutterGiftBoxApi.addFollowUser"))
        assertEquals(listOf(listOf("10009")), dart.sent("FlutterGiftBoxApi.showUserInfoCard"))
        // Each of the three callbacks is sent exactly once. The callback name is the assertion
        // message.
        listOf("toRechargeView", "toExchargeView", "updateGiftStockNum").forEach { assertEquals(it, 1, dart.sent("FlutterGiftBoxApi.$it").size) }
        assertEquals(3, panel.findViewById<ViewPager2>(R.id.vp_giftbox).currentItem)
        dart.call("HostSocketMessageApi.stopSocket", "20001")
    }
}
