/*
 * Checks the device id ShuMeiSDKManager returns as the SDK's static deviceId field is set by
 * reflection. With no id it returns "". After the SDK is created it returns the SDK's id, and
 * keeps returning that saved id once the field is cleared. A 90-character id gives "smPassKey".
 * The field's prior value is restored in finally.
 */
package cn.v6.v6library.utils.device

import com.ishumei.smantifraud.SmAntiFraud
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShuMeiSDKManagerTest {
    /** The SDK stand-in's id, which it only sets when created. */
    private fun sdkId(id: String?) = SmAntiFraud::class.java.getDeclaredField("deviceId").apply { isAccessible = true }.set(null, id)

    @Test
    fun sdkIdBackedUpAndUsedWhenTheSdkHasNone() {
        val before = SmAntiFraud.getDeviceId()
        try {
            sdkId(null)
            assertEquals("", ShuMeiSDKManager.getDeviceId())
            SmAntiFraud.create(RuntimeEnvironment.getApplication(), SmAntiFraud.SmOption())
            val id = SmAntiFraud.getDeviceId()
            assertEquals(id, ShuMeiSDKManager.getDeviceId())
            sdkId(null)
            assertEquals(id, ShuMeiSDKManager.getDeviceId())
            sdkId("x".repeat(90))
            assertEquals("smPassKey", ShuMeiSDKManager.getDeviceId())
        } finally {
            // Restores the static field so later tests in the JVM see the id it had before.
            sdkId(before)
        }
    }
}
