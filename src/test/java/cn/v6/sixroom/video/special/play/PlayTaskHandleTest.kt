/*
 * Checks how PlayTaskHandle orders and drops queued video tasks. Each test queues named tasks,
 * each using an MP4 without a vapc box, ALPHA type, its own new container and a listener that logs
 * "plays", "ends" and "fails" events. It then pumps the main looper and compares the log in order.
 * PlayTaskHandle is called statically, so its queue is shared by all tests in the JVM.
 */
package cn.v6.sixroom.video.special.play

import android.os.Looper
import android.widget.FrameLayout
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.mp4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayTaskHandleTest {
    private val events = ArrayList<String>()

    private fun execute(name: String, priority: VideoSrc.Priority) = PlayTaskHandle.execute(
        PlayTask().setFilePath(mp4(null)).setPriority(priority).setType(VideoSrc.VideoType.ALPHA)
            .setPlayViewContainer(FrameLayout(RuntimeEnvironment.getApplication())).addAnimListener(object : I6AnimListener {
                override fun onCreate() { events += "$name plays" }
                override fun onVideoStart() {}
                override fun onVideoComplete() { events += "$name ends" }
                override fun onVideoDestroy() {}
                override fun onFailed(errorType: Int, errorMsg: String?) { events += "$name fails $errorType" }
            }))

    /**
     * Pumps the main looper 50 times with 20 ms sleeps, about 1 s in all. This gives work off the
     * main thread time to finish and its callbacks time to run.
     */
    private fun idle() = repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    @Test
    fun oneAtATimeFirstTeamBeforeSecond() {
        execute("a", VideoSrc.Priority.SECOND_TEAM_SUB_1)
        execute("b", VideoSrc.Priority.SECOND_TEAM_SUB_1)
        execute("c", VideoSrc.Priority.FIRST_TEAM_SUB_1)
        idle()
        // Task a starts as soon as it is queued, so c cannot overtake it. Once a ends, c
        // (FIRST_TEAM) runs before b (SECOND_TEAM), even though b was queued first.
        assertEquals(listOf("a plays", "a ends", "c plays", "c ends", "b plays", "b ends"), events)
    }

    @Test
    fun releaseEndsEveryTaskOnce() {
        execute("a", VideoSrc.Priority.FIRST_TEAM_SUB_1)
        execute("b", VideoSrc.Priority.FIRST_TEAM_SUB_1)
        PlayTaskHandle.release()
        idle()
        // Task a is already playing when release runs, so it still ends. Task b, still waiting,
        // gets one onFailed with ERROR_DROPPED and never plays.
        assertEquals(listOf("a plays", "b fails ${PlayTask.ERROR_DROPPED}", "a ends"), events)
    }
}
