/*
 * Provides a frame layout that plays special-effect videos. startPlay checks the file on a
 * computation thread and picks VAP or ALPHA playback from its contents. On the main thread it then
 * builds a PlayTask carrying the stored listeners, container and lifecycle owner, and hands it to
 * PlayTaskHandle. The latest task is kept so that stopPlay, release and isRunning act on it. A
 * failed check reports an error code to the anim listener.
 */
package cn.v6.sixroom.video.special

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.inter.I6FetchResource
import cn.v6.sixroom.video.special.inter.On6ResourceClickListener
import cn.v6.sixroom.video.special.play.IPlayTask
import cn.v6.sixroom.video.special.play.PlayTask
import cn.v6.sixroom.video.special.play.PlayTaskHandle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

abstract class VideoSpecialEffectsViewProxy @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), IVideoSpecialEffectsViewProxy {
    /**
     * Null until the first successful check; replaced by each later successful startPlay.
     */
    private var task: IPlayTask? = null

    private var resourceClickListener: On6ResourceClickListener? = null
    private var fetchResource: I6FetchResource? = null
    private var animListener: I6AnimListener? = null


    /**
     * Installs V6ALog as ALog's logger each time an instance is built.
     */
    init {
        ALog.setLog(V6ALog)
    }

    abstract fun obtainLifecycleOwner(): LifecycleOwner?

    abstract fun obtainVideoViewContainer(): ViewGroup?

    override fun startPlay(priority: VideoSrc.Priority, path: String,  loopNum: Int) {
        // Errors from the check only print a stack trace here; the anim listener has already been
        // told inside checkVideoFile.
        checkVideoFile(path)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ type ->
                val playTask = PlayTask()
                playTask.setFilePath(path)
                        .setPriority(priority)
                        .setPlayViewContainer(this)
                        .setPlayViewContainer(obtainVideoViewContainer())
                        .setType(type)
                        .setLoopNum(loopNum)
                // Listeners are attached only if they are already set, so one set after this point
                // does not reach this task.
                animListener?.let { l -> playTask.addAnimListener(l) }
                resourceClickListener?.let { l -> playTask.setResourceClickListener(l) }
                fetchResource?.let { l -> playTask.setFetchResource(l) }
                playTask.setOwner(obtainLifecycleOwner())
                task = playTask
                PlayTaskHandle.execute(playTask)
            }, {
                it.printStackTrace()
            })
    }

    /**
     * Emits a single video type or an error, without calling onComplete. Failure codes: 20003 for
     * an empty path, 20004 for a missing file, 20002 for dimensions over the limits. For example,
     * a 1440x1640 video passes, while one 1441 pixels wide fails with 20002.
     */
    private fun checkVideoFile(filePath: String): Observable<VideoSrc.VideoType> {
        return Observable.create {
            var reason = ""
            var errorCode = 0
            if (!TextUtils.isEmpty(filePath)) {
                var file = File(filePath)
                if (file.exists()) {
                    val borderWidth = 1440
                    val borderHeight = 1640

                    val videoWandH = IntArray(2)
                    val isValidVideoWH = VideoFileCheck.checkVideoWidthAndHeightValid(file, borderWidth, borderHeight, videoWandH)
                    if (isValidVideoWH) {
                        val isVapFile = VideoFileCheck.isVapFile(file)
                        if (isVapFile) {
                            ALog.d("VideoSpecial", filePath + " is vap file")
                            it.onNext(VideoSrc.VideoType.VAP)
                        } else {
                            ALog.d("VideoSpecial", filePath + " is not vap file")
                            it.onNext(VideoSrc.VideoType.ALPHA)
                        }
                        // Returning here skips the shared error path below, which runs only when a
                        // check fails.
                        return@create
                    } else {
                        reason = ("file " + filePath + " width or height is invalid,width = " +
                                videoWandH[0] + ",max width = " + borderWidth + ",height = " + videoWandH[1] +
                                ",max height = " + borderHeight)
                        errorCode = 20002
                    }
                } else {
                    reason = "file $filePath is not exit"
                    errorCode = 20004
                }
            } else {
                reason = "file path is empty"
                errorCode = 20003
            }
            it.onError(Throwable(reason))
            // The failure callback is posted to the main thread because this block runs on the
            // computation scheduler.
            AndroidSchedulers.mainThread().scheduleDirect { animListener?.onFailed(errorCode, "startPlay error $reason") }
        }
    }

    override fun stopPlay() {
        task?.stop()
    }

    override fun release() {
        task?.release()
    }

    override fun isRunning(): Boolean {
        // False when no task has been started yet.
        return task?.isRunning == true
    }

    fun setAnimListener(animListener: I6AnimListener) {
        this.animListener = animListener
    }

    fun setResourceClickListener(resourceClickListener: On6ResourceClickListener) {
        this.resourceClickListener = resourceClickListener
    }

    fun setFetchResource(fetchResource: I6FetchResource) {
        this.fetchResource = fetchResource
    }

}
