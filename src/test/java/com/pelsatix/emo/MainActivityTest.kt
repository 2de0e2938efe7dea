/*
 * Launches the Flutter side and checks what start-up set up. Nine message types must be registered
 * with the IM wrapper, including SystemCmdMessage. Three plugins must be attached.
 * HostAppInfo.getBrand must answer "robolectric".
 */
package com.pelsatix.emo

import com.pelsatix.emo.message.SystemCmdMessage
import com.pelsatix.emo.pigeon.AppInfoPlugin
import com.pelsatix.emo.pigeon.PayPlugin
import com.pelsatix.emo.report.QDASReportManager
import example.DartSide
import io.rong.flutter.imlib.RCIMFlutterWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startRegistersMessagesAndAttachesPlugins() {
        val dart = DartSide.launch()
        val registered = RCIMFlutterWrapper.getInstance().registeredMessages
        assertEquals(9, registered.size)
        assertTrue(SystemCmdMessage::class.java in registered)
        listOf(QDASReportManager::class.java, AppInfoPlugin::class.java, PayPlugin::class.java).forEach {
            assertTrue(it.simpleName, dart.engine.plugins.has(it))
        }
        assertEquals(mapOf("result" to "robolectric"), dart.call("HostAppInfo.getBrand"))
    }
}
