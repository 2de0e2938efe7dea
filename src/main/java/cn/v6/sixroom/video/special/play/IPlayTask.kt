package cn.v6.sixroom.video.special.play

/**
 * One queued or playing video effect.
 */
interface IPlayTask {
    val isRunning: Boolean

    fun stop()

    fun release()
}
