/*
 * Sends router strings through RouterDispatcher and reads the code and msg fields of the JSON it
 * returns. Before each test, the router table is generated and two test executors are registered
 * for the open/webview routes of two sixroomsslzb hosts. One test checks that each route reaches
 * its handler. Another maps bad input to the code it must give: "1" where no executor exists, and
 * "2" for the other failures listed.
 */
package cn.v6.sixrooms.router

import cn.v6.v6library.event.OpenEvent
import cn.v6.v6library.routertab.OpenWebViewParam
import cn.v6.v6library.routertab.RouterTabGenerator
import com.common.bus.V6RxBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class OutsideWebViewExecutor : IRouterExecutor<OpenWebViewParam> {
    override fun getRouter() = "sixroomsslzb://cn.v6.sixrooms/open/webview"
    /**
     * Puts its name and the url in msg, so a test can tell which of the two executors ran.
     */
    override fun execute(params: OpenWebViewParam) = RouterResult<Any>("0", "outside ${params.url}")
}

class DeepLinkWebViewExecutor : IRouterExecutor<OpenWebViewParam> {
    override fun getRouter() = "sixroomsslzb://v6.com/open/webview"
    override fun execute(params: OpenWebViewParam) = RouterResult<Any>("0", "deeplink ${params.url}")
}

@RunWith(RobolectricTestRunner::class)
class RouterDispatcherTest {

    @Before
    fun register() {
        RouterTabGenerator.getInstance().generatorRouterTab()
        RouterRegister.getInstance().registerRouterExecutor(OutsideWebViewExecutor::class.java)
        RouterRegister.getInstance().registerRouterExecutor(DeepLinkWebViewExecutor::class.java)
    }

    private fun route(router: String) = JSONObject(RouterDispatcher.instance.executeRouter(router))

    @Test
    fun eachUriReachesItsExecutor() {
        val opened = ArrayList<OpenEvent>()
        // Catches the OpenEvent that the built-in webview route posts instead of replying with a
        // url.
        val subscription = V6RxBus.toObservable("RouterDispatcherTest", OpenEvent::class.java).subscribe { opened += it }
        assertEquals("0", route("router://ad/acivity/page/webview?url=http%3A%2F%2Fh5%2Fa.html&type=normal").getString("code"))
        subscription.dispose()
        assertEquals("http://h5/a.html", opened.single().getUrl())
        // The target query value picks the path segment under /open, so "open?target=webview" on
        // host cn.v6.sixrooms reaches ".../open/webview".
        assertEquals("outside u1", route("sixroomsslzb://cn.v6.sixrooms/open?target=webview&url=u1").getString("msg"))
        // Query order does not matter here: url comes before target and the v6.com executor is
        // still chosen.
        assertEquals("deeplink u2", route("sixroomsslzb://v6.com/open?url=u2&target=webview").getString("msg"))
    }

    @Test
    fun unknownRoutesAndBadInputGiveTheirCodes() {
        mapOf(
            "" to "2", // empty: the default executor's empty route
            "abc" to "2", // no scheme: no parser
            "sixroomsslzb://other.host/open?target=webview" to "2",
            "router://ad/none" to "1", // no executor
            "sixroomsslzb://cn.v6.sixrooms/open" to "2", // no target: default route, no query
            "sixroomsslzb://v6.com/open?rid=5" to "2",
            "router://ad/acivity/page/webview?type=normal" to "2", // no url
            "router://ad/acivity/page/webview?url=a" to "2", // no type
            "router://ad/acivity/page/webview?url=a&type=other" to "2"
        ).forEach { (router, code) -> assertEquals(router, code, route(router).getString("code")) }
    }
}
