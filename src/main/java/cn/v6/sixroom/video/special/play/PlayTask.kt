/*
 * Runs one video effect. Setters fill in the file, container, type, loop count and listeners, and
 * PlayTaskHandle calls play when the task's turn comes. end then removes the view and tells the
 * handle to start the next task. Player callbacks are posted to the main handler, and the ended
 * flag makes the first completion, failure, stop or drop the only terminal report. An optional
 * lifecycle owner releases the task on ON_DESTROY, and FetchAdapter passes the player's slot
 * requests to I6FetchResource.
 */
package cn.v6.sixroom.video.special.play

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.v6.sixroom.video.special.ALog
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.inter.I6FetchResource
import cn.v6.sixroom.video.special.inter.On6ResourceClickListener
import cn.v6.sixroom.video.special.mix.V6Resource
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import java.io.File

/**
 * Plays one local video file through the VAP player, in a player view added to its container for
 * the time it plays. The player reports from its own thread; the listeners hear everything on the
 * main thread. Built and handed to PlayTaskHandle on the main thread, and stopped there.
 */
class PlayTask : IPlayTask {
    private var filePath = ""
    /**
     * SECOND_TEAM_SUB_1 is the later constant, so a task whose priority is never set waits behind
     * any FIRST_TEAM_SUB_1 task.
     */
    private var priority = VideoSrc.Priority.SECOND_TEAM_SUB_1
    private var container: ViewGroup? = null
    private var type = VideoSrc.VideoType.ALPHA
    private var loopNum = 1
    private val animListeners = ArrayList<I6AnimListener>()
    private var resourceClickListener: On6ResourceClickListener? = null
    private var fetchResource: I6FetchResource? = null
    private var owner: LifecycleOwner? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private var animView: AnimView? = null
    /**
     * Set once by end. After that, end returns at once and late onVideoStart posts are ignored.
     */
    private var ended = false

    override var isRunning = false
        private set

    /** Queue rank in PlayTaskHandle: lower plays first. */
    internal val order: Int
        get() = priority.ordinal

    /**
     * This observer is registered only while the task plays. When the owner is destroyed, release,
     * and so stop, cuts the video short.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            release()
        }
    }

    fun setFilePath(filePath: String): PlayTask = apply { this.filePath = filePath }

    fun setPriority(priority: VideoSrc.Priority): PlayTask = apply { this.priority = priority }

    fun setPlayViewContainer(container: ViewGroup?): PlayTask = apply { this.container = container }

    fun setType(type: VideoSrc.VideoType): PlayTask = apply { this.type = type }

    fun setLoopNum(loopNum: Int): PlayTask = apply { this.loopNum = loopNum }

    fun addAnimListener(animListener: I6AnimListener): PlayTask = apply { animListeners.add(animListener) }

    fun setResourceClickListener(resourceClickListener: On6ResourceClickListener): PlayTask =
        apply { this.resourceClickListener = resourceClickListener }

    fun setFetchResource(fetchResource: I6FetchResource): PlayTask = apply { this.fetchResource = fetchResource }

    fun setOwner(owner: LifecycleOwner?): PlayTask = apply { this.owner = owner }

    /** Called by PlayTaskHandle when this task's turn comes. */
    internal fun play() {
        val parent = container
        // With no container the task ends at once with ERROR_PLAY. current is already this task,
        // so onTaskEnd moves the handle straight on to the next one.
        if (parent == null) {
            end { it.onFailed(ERROR_PLAY, "no view container for $filePath") }
            return
        }
        // This is set before the view is built, so a stop during setup takes the running branch.
        isRunning = true
        owner?.lifecycle?.addObserver(lifecycleObserver)
        val view = AnimView(parent.context)
        animView = view
        // The view fills the container and stays there until end removes it.
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        animListeners.forEach { it.onCreate() }
        view.setLoop(loopNum)
        view.enableVersion1(type == VideoSrc.VideoType.ALPHA)
        fetchResource?.let { view.setFetchResource(FetchAdapter(it)) }
        view.setAnimListener(object : IAnimListener {
            override fun onVideoStart() {
                // Posted to the main thread; a start that arrives after the task has ended is
                // dropped.
                mainHandler.post { if (!ended) animListeners.forEach { it.onVideoStart() } }
            }

            override fun onVideoComplete() {
                mainHandler.post { end { it.onVideoComplete() } }
            }

            override fun onVideoDestroy() {
                // Not guarded by ended, so this is forwarded even after the terminal report.
                mainHandler.post { animListeners.forEach { it.onVideoDestroy() } }
            }

            override fun onFailed(errorType: Int, errorMsg: String?) {
                mainHandler.post { end { it.onFailed(errorType, errorMsg) } }
            }
        })
        ALog.d(TAG, "play $type $filePath")
        view.startPlay(File(filePath))
    }

    /** Called by PlayTaskHandle.release for a task that never played. */
    internal fun drop() {
        end { it.onFailed(ERROR_DROPPED, "play task of $filePath dropped") }
    }

    /**
     * Ends the video: a playing one is cut short and reports onVideoComplete, a queued one leaves
     * the queue and reports onFailed.
     */
    override fun stop() {
        // A playing task stops the player and reports completion. Any other task is dropped only
        // if the handle still queued it. A task that already ended, or was never executed, reports
        // nothing.
        if (isRunning) {
            animView?.stopPlay()
            end { it.onVideoComplete() }
        } else if (PlayTaskHandle.remove(this)) {
            drop()
        }
    }

    override fun release() {
        stop()
    }

    /**
     * The view is removed and listeners are told before onTaskEnd, so the next task's play starts
     * only after this one is torn down.
     */
    private fun end(report: (I6AnimListener) -> Unit) {
        if (ended) {
            return
        }
        ended = true
        isRunning = false
        owner?.lifecycle?.removeObserver(lifecycleObserver)
        animView?.let { container?.removeView(it) }
        animListeners.forEach(report)
        PlayTaskHandle.onTaskEnd(this)
    }

    /**
     * Hands the player's slot requests (on its thread) to the I6FetchResource, one V6Resource per
     * slot, and gives those same objects back to releaseResource.
     */
    private class FetchAdapter(private val fetch: I6FetchResource) : IFetchResource {
        /**
         * Keyed by the player's Resource object. Repeated requests, and releaseResource, get the
         * same V6Resource, carrying the bitmap stored by fetchImage.
         */
        private val v6Resources = HashMap<Resource, V6Resource>()

        private fun v6Resource(resource: Resource): V6Resource =
            v6Resources.getOrPut(resource) { V6Resource(resource.tag) }

        override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
            val v6Resource = v6Resource(resource)
            fetch.fetchImage(v6Resource) { bitmap ->
                v6Resource.bitmap = bitmap
                result(bitmap)
            }
        }

        override fun fetchText(resource: Resource, result: (String?) -> Unit) {
            // Only the text string reaches the player; align is not passed on.
            fetch.fetchText(v6Resource(resource)) { text -> result(text?.text) }
        }

        override fun releaseResource(resources: List<Resource>) {
            // A resource never fetched gets a new V6Resource here with no bitmap.
            fetch.releaseResource(resources.map { v6Resource(it) })
        }
    }

    companion object {
        private const val TAG = "PlayTask"
        /**
         * ERROR_PLAY marks a missing container and ERROR_DROPPED a task removed before it played.
         * Player failures keep their own codes.
         */
        const val ERROR_PLAY = 20001
        const val ERROR_DROPPED = 20005
    }
}
