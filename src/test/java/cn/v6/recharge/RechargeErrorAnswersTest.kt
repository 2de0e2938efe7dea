/*
 * Checks how the recharge manager reports failed order answers by recharging three times against a
 * local server that replies, in turn, with "fail", a JSON flag of 106 and a cut-off JSON body. The
 * test records every OrderStatusBean posted under its own holder id. It expects the server flags
 * "1006", "106" and "1007", and a bean flag of "-1" each time.
 */
package cn.v6.recharge

import cn.v6.recharge.bean.OrderStatusBean
import cn.v6.recharge.bean.RechargeParams
import cn.v6.v6library.request.withOwnServer
import com.common.bus.V6RxBus
import example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RechargeErrorAnswersTest {
    @Test
    fun makeOrderFailOtherFlagAndBadJsonArePostedAsFailures() {
        val dart = DartSide.launch()
        val posted = mutableListOf<OrderStatusBean>()
        // Stores a copy of each bean, so later changes to a posted object cannot alter what the
        // test recorded.
        V6RxBus.toObservable(TAG, OrderStatusBean::class.java).subscribe { posted += it.copy() }
        val manager = V6RechargeManager()
        withOwnServer("fail", """{"flag":"106","content":"no gate"}""", """{"flag":""") {
            repeat(3) {
                manager.recharge(RuntimeEnvironment.getApplication(), RechargeParams("1", "100", 2))
                // Here `it` is the repeat index, so pass i waits for bean i+1. Each answer is
                // therefore posted before the next recharge starts, and the posts line up with the
                // server's bodies.
                dart.idle(5000) { posted.size > it }
            }
        }
        // Clears this test's own subscriber before the checks, so a failed assertion cannot leave
        // it listening.
        V6RxBus.clearObservableByHolderId(TAG)
        // ends the manager's WeChat result listener, so later tests' results are not posted twice
        V6RxBus.clearObservableByHolderId("")
        assertEquals(listOf("1006", "106", "1007"), posted.map { it.serverFlag })
        assertEquals(listOf("-1", "-1", "-1"), posted.map { it.flag })
    }

    companion object {
        const val TAG = "RechargeErrorAnswersTest"
    }
}
