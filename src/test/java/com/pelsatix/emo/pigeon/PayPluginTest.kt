/*
 * Tests the payment host methods. Each test uses the DartSide launched for its own test instance
 * and reads the toasts that the pay plugin sends to Dart. Applet pay without the payment app
 * installed toasts that no client exists. With the app installed, each result URI that reaches the
 * response activity turns into a toast chosen by its errCode. The WeChat applet pay launches a
 * mini-program path built from the order arguments.
 */
package com.pelsatix.emo.pigeon

import android.content.Intent
import android.net.Uri
import example.PayApps
import cn.v6.recharge.activity.AliPayAppletsRespActivity
import com.chinaums.pppay.unify.UnifyPayPlugin
import example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayPluginTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets a freshly launched
     * DartSide.
     */
    private val dart = DartSide.launch()

    /** Each toast once: plugins of earlier engines in this JVM, still subscribed, post too. */
    private fun toasts() = dart.sent("FlutterPayMethodApi.showToast").map { (it as List<*>)[0] }.distinct()

    @Test
    fun aliAppletsPayWithoutAlipayToastsDart() {
        // The call answers with an empty result string even when it only leads to a toast.
        assertEquals(mapOf("result" to ""), dart.call("HostPayMethodApi.useAliAppletsPay", "{}"))
        dart.idle()
        assertEquals(listOf("支付客户端未安装"), toasts())
    }

    @Test
    fun resultUriErrCodesBecomeToasts() {
        PayApps.installAlipay()
        // answerPaid is true only for the one call below and is turned off before the results are
        // replayed.
        UnifyPayPlugin.answerPaid = true
        dart.call("HostPayMethodApi.useAliAppletsPay", "{}")
        UnifyPayPlugin.answerPaid = false
        val results = listOf("?errCode=1000", "?errCode=9999", "", "?errCode=4242")
            .map { Intent(Intent.ACTION_VIEW, Uri.parse("emopay://alipayapplets$it")) }
        // The activity started by the pay call runs first, then the four built result URIs, each
        // through a new response activity.
        for (intent in listOf(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) + results) {
            Robolectric.buildActivity(AliPayAppletsRespActivity::class.java, intent).create()
            dart.idle()
        }
        // After distinct, the toasts map in order to errCode 1000 success, 9999 cancelled, no
        // errCode other error, and any other code failure.
        assertEquals(listOf("支付成功", "用户取消支付", "其他支付错误", "支付失败"), toasts())
    }

    @Test
    fun appletsPayLaunchesMiniProgramForTheOrder() {
        PayApps.installWeChat()
        PayApps.launches.clear()
        dart.call("HostPayMethodApi.useAppletsPay", "6", "600", "X42")
        // The arguments ("6", "600", "X42") fill payRMB, ovalue and orderid. This gives the path
        // prefix "ovalue=600&orderid=X42&payRMB=6&".
        assertTrue(PayApps.launches.single()[2].startsWith("pages/apppay/apppay?ovalue=600&orderid=X42&payRMB=6&"))
    }
}
