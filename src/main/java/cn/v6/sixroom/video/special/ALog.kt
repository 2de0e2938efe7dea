package cn.v6.sixroom.video.special

/**
 * Logger of the video module. Drops everything until setLog installs an IALog.
 */
object ALog {
    private var iaLog: IALog? = null

    fun setLog(log: IALog) {
        iaLog = log
    }

    fun d(tag: String, msg: String) {
        iaLog?.d(tag, msg)
    }
}
