package cn.v6.sixroom.video.special

import cn.v6.v6library.utils.LogUtils

/**
 * Hands the video module's log lines to the app's LogUtils.
 */
object V6ALog : IALog {
    override fun d(tag: String, msg: String) {
        LogUtils.d(tag, msg)
    }
}
