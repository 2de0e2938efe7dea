/*
 * Taps a push notification through the handler PushAdapter already holds; the test sets none
 * itself. The tap must return true and start MainActivity with FLAG_ACTIVITY_NEW_TASK. The flag is
 * checked with a mask, so other flags may also be set.
 */
package com.pelsatix.emo

import android.content.Intent
import io.rong.push.platform.PushAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModeApplicationTest {
    @Test
    fun notificationTapOpensMainActivityInNewTask() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(PushAdapter.getHandler()!!.onNotificationClick("HW", app, null))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
