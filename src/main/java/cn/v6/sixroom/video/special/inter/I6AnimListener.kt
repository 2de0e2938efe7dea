package cn.v6.sixroom.video.special.inter

/**
 * Events of one play task, on the main thread. Each task ends in exactly one onVideoComplete or
 * onFailed.
 */
interface I6AnimListener {
    fun onCreate()

    fun onVideoStart()

    fun onVideoComplete()

    fun onVideoDestroy()

    fun onFailed(errorType: Int, errorMsg: String?)
}
