/*
 * Tests the room pop-up system. After the page lifecycle (init, onCreate, onResume), fetched
 * activities reach Dart as chartlets, pop-ups and web views. started runs that lifecycle for a
 * page type. await waits up to 5000 ms until enough callbacks match and returns the matching ones.
 * The web-view tests feed requestRoute JSON through jsEntry and the JavaScript channel, then check
 * the headless or normal pop-up Dart is told to show.
 */
package com.pelsatix.emo.pigeon

import example.DartSide
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomPopSystemPluginTest {

    private fun DartSide.await(method: String, count: Int = 1, test: (Any?) -> Boolean = { true }): List<Any?> {
        // The wait ends once at least count matching callbacks have been sent. It returns every
        // match, so callers can compare the size before and after a fetch.
        idle(5000) { sent(method).count(test) >= count }
        return sent(method).filter(test)
    }

    private fun started(page: String) = DartSide.launch().apply {
        call("HostAppInfo.initAPPInfo")
        // These three lifecycle calls run in this order for the page type, as when a page opens.
        listOf("init", "onCreate", "onResume").forEach { call("HostPopUpSystem.$it", page) }
    }

    @Test
    fun roomActivitiesFetchedArePushedToDart() {
        val dart = started("ROOM")
        val spring = { m: Any? -> m.toString().contains("spring.html") }
        // n counts the spring chartlets that the resume already produced, so the explicit fetch
        // below must add exactly one more.
        val n = dart.await("FlutterPopUpSystem.showChartlet", 1, spring).size
        dart.call("HostPopUpSystemInfo.getActivitiesHttpData", "spring")
        val chartlet = JSONObject((dart.await("FlutterPopUpSystem.showChartlet", n + 1, spring).last() as List<*>)[0] as String)
        assertEquals("ROOM", chartlet.getString("pageType"))
        // The first chartlet's url starts with the http scheme.
        assertTrue(chartlet.getJSONArray("chartletList").getJSONObject(0).getString("url").startsWith("http://"))
        assertTrue(dart.sent("FlutterPopUpSystem.showPopUp").toString().contains("spring-rule.html"))
        assertTrue(dart.sent("FlutterPopUpWebView.showPopUpNormal").toString().contains("h5/spring.html"))
    }

    @Test
    fun indexGetsItsStartPageOnlyAndPausedRoomNothing() {
        val dart = started("INDEX")
        // The index page gets exactly one headless pop-up: mode "1" with its start page.
        val start = dart.await("FlutterPopUpWebView.showPopUpHeadless").single() as List<*>
        assertEquals("1", start[0])
        assertTrue(start[1].toString().endsWith("h5/lottery-draw.html"))
        assertTrue(dart.sent("FlutterPopUpSystem.showChartlet").none { it.toString().contains("INDEX") })
        // Ending the ROOM lifecycle with onPause means a fetch while paused must not push a
        // chartlet.
        listOf("init", "onCreate", "onResume", "onPause").forEach { dart.call("HostPopUpSystem.$it", "ROOM") }
        val n = dart.sent("FlutterPopUpSystem.showChartlet").size
        dart.call("HostPopUpSystemInfo.getActivitiesHttpData", "spring")
        dart.idle(1000)
        assertEquals(n, dart.sent("FlutterPopUpSystem.showChartlet").size)
        dart.call("HostPopUpSystem.onResume", "ROOM")
        // Resuming the ROOM page pushes one chartlet, and showPopUp stays at a single call.
        assertEquals(n + 1, dart.sent("FlutterPopUpSystem.showChartlet").size)
        assertEquals(1, dart.sent("FlutterPopUpSystem.showPopUp").size)
    }

    /**
     * Builds the requestRoute JSON. The web-view route's query carries url, type and optional
     * flags.
     */
    private fun route(query: String) = "{\"router\":\"router://ad/acivity/page/webview?$query\"}"

    @Test
    fun jsEntryRequestRouteOpensPopUp() {
        val dart = DartSide.launch()
        dart.call("HostAppInfo.initAPPInfo")
        dart.call("HostPopUpWebView.onWebViewCreated", "t1")
        val reply = dart.call("HostPopUpWebView.jsEntry", "t1", "requestRoute", route("url=http%3A%2F%2Fh5%2Fa.html&type=normal"))
        // A handled route answers with code "0" inside the JSON result string.
        assertEquals("0", JSONObject((reply as Map<*, *>)["result"] as String).getString("code"))
        // The percent-encoded url in the query is decoded before it is passed to the normal
        // pop-up.
        assertEquals(listOf(listOf("http://h5/a.html")), dart.sent("FlutterPopUpWebView.showPopUpNormal"))
    }

    @Test
    fun headlessModesChannelAnswerAndDismissedPopUp() {
        val dart = DartSide.launch()
        dart.call("HostAppInfo.initAPPInfo")
        dart.call("HostPopUpWebView.onWebViewCreated", "t2")
        // With isHappy=1, the headless pop-up uses mode "2" and keeps the relative url h5/b.html
        // as it is.
        dart.call("HostPopUpWebView.getJavaScriptChanelVoid", "t2", "requestRoute", route("url=h5%2Fb.html&type=headless&isHappy=1"), "cb")
        dart.call("HostPopUpWebView.getJavaScriptChanelVoid", "t2", "requestRoute", route("url=h5%2Fb.html&type=headless"), "cb")
        val headless = dart.sent("FlutterPopUpWebView.showPopUpHeadless") as List<List<*>>
        assertEquals(listOf("2", "h5/b.html"), headless[0])
        assertEquals("1", headless[1][0])
        // Without isHappy, the mode is "1" and the url becomes absolute, matching
        // http(s)://host/h5/b.html.
        assertTrue(headless[1][1].toString().matches(Regex("https?://.+/h5/b.html")))
        val answer = dart.sent("FlutterSendSocketWebView.sendSocketToWebView")[0] as List<*>
        // The channel call is answered back to the web view with code "0", the callback name "cb"
        // and the web view id "t2".
        assertEquals(listOf("0", "cb", "t2"), listOf(JSONObject(answer[0] as String).getString("code"), answer[1], answer[2]))
        dart.call("HostPopUpWebView.onDismiss", "t2")
        // After onDismiss, that web view's jsEntry answers with a null result.
        assertNull((dart.call("HostPopUpWebView.jsEntry", "t2", "requestRoute", route("type=normal")) as Map<*, *>)["result"])
    }
}
