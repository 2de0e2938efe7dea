/*
 * Drives V6RechargeManager through WeChat and Alipay payments, checking the OrderStatusBean values
 * it posts. JUnit builds a new instance for each test. Each instance launches Dart, sets a
 * logged-in user (id 10001) and an encpass through Dart host calls, and subscribes under TAG.
 * tearDown drops that subscription. WeChat tests first go through rechargeByWeChat, which returns
 * the order id parsed from the WeChat launch. Later answers for that order are then fed back
 * through PayApps.weChatAnswer.
 */
package cn.v6.recharge

import cn.v6.recharge.bean.OrderStatusBean
import cn.v6.recharge.bean.RechargeParams
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.V6RxBus
import example.DartSide
import example.PayApps
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class V6RechargeManagerTest {
    private val dart = DartSide.launch()
    private val posted = mutableListOf<OrderStatusBean>()

    init {
        // The user and encpass must be in place before any recharge, because the order is placed
        // for this user.
        dart.call("HostInfoApi.updateUserInfo", """{"id":"10001","rid":"1","alias":"a","coin":"0"}""")
        dart.call("HostInfoApi.updateEncpass", "enc10001")
        V6RxBus.toObservable(TAG, OrderStatusBean::class.java).subscribe { posted += it.copy() }
    }

    @After
    fun tearDown() = V6RxBus.clearObservableByHolderId(TAG)

    /** Recharges as a caller would and waits for the WeChat launch; returns the order id. */
    private fun rechargeByWeChat(ovalue: String): String {
        PayApps.installWeChat()
        V6RechargeManager().recharge(dart.activity, RechargeParams(money = "1", ovalue = ovalue, payType = 1))
        // Waits up to 15 s for the manager to launch WeChat; no launch means the wait runs out.
        dart.idle(15000) { PayApps.launches.isNotEmpty() }
        val launch = PayApps.launches.removeAt(0)
        // Launch elements 1 and 3 must be these fixed values, and element 2 must carry
        // tranno=QR001008 between & separators.
        assertEquals(listOf("gh_placeholder", "0"), listOf(launch[1], launch[3]))
        assertTrue(launch[2], launch[2].contains("&tranno=QR001008&"))
        // Takes only the digits after "orderid="; the !! turns a launch without an order id into a
        // test failure.
        return Regex("orderid=(\\d+)").find(launch[2])!!.groupValues[1]
    }

    private fun awaitPosts(n: Int) = dart.idle(15000) { posted.size >= n }

    @Test
    fun paidWeChatOrderPostsBalances() {
        val orderid = rechargeByWeChat("100")
        // Calls the server's pay notify endpoint for this order before WeChat answers 0. Only this
        // call separates the success below from the unpaid answer in the next test.
        URL(UrlStrs.URL_MOBILE + "?padapi=coop-mobile-payNotify.php&orderid=$orderid").readText()
        PayApps.weChatAnswer(0, orderid)
        awaitPosts(1)
        val bean = posted.last()
        assertEquals(listOf("1", "支付成功", orderid), listOf(bean.flag, bean.content, bean.orderId))
        // The order was for ovalue "100", so the balance posted afterwards must be at least 100.
        assertTrue(bean.sixCoin.toLong() >= 100)
        // The posted balance must also have been written into the stored user info.
        assertEquals(bean.sixCoin, UserInfoUtils.getUserInfoBean().coin)
    }

    @Test
    fun weChatAnswersAndUnpaidOrderAfterTwoRetries() {
        val orderid = rechargeByWeChat("10")
        PayApps.weChatAnswer(-2, orderid)
        PayApps.weChatAnswer(-1, orderid)
        // WeChat answers -2 and -1 must each post their own flag, "-2" then "-1", with their own
        // content.
        awaitPosts(2)
        // distinct: managers of earlier tests in this JVM still listen and post too
        assertEquals(listOf("-2" to "取消支付", "-1" to "支付失败"), posted.map { it.flag to it.content }.distinct())
        // Emptying the list makes the next wait look for a new post only.
        posted.clear()
        val start = System.currentTimeMillis()
        PayApps.weChatAnswer(0, orderid)
        awaitPosts(1)
        val waited = System.currentTimeMillis() - start
        // The unpaid answer must come at least 6000 ms and under 9000 ms after answer 0, not at
        // once.
        assertTrue("$waited ms", waited in 6000..8999)
        assertEquals("-1" to "订单未支付", posted.last().flag to posted.last().content)
    }

    @Test
    fun alipayOrderOpensAppletWhenInstalled() {
        val params = RechargeParams(money = "1", ovalue = "10", payType = 2)
        // With no Alipay app installed, payType 2 posts flag "-1" with "支付客户端未安装" instead of
        // opening anything.
        V6RechargeManager().recharge(dart.activity, params)
        awaitPosts(1)
        assertEquals("-1" to "支付客户端未安装", posted.last().flag to posted.last().content)
        PayApps.installAlipay()
        V6RechargeManager().recharge(dart.activity, params)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        dart.idle(15000) { app.peekNextStartedActivity() != null }
        // nextStartedActivity also takes the intent off the shadow's queue.
        assertEquals("emopay://alipayapplets?errCode=1000", app.nextStartedActivity.dataString)
    }

    companion object {
        private const val TAG = "V6RechargeManagerTest"
    }
}
