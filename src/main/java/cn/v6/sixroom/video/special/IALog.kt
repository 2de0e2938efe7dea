/*
 * Logging contract; every method defaults to doing nothing.
 */
package cn.v6.sixroom.video.special

interface IALog {
    fun d(tag: String, msg: String) {}

    fun e(tag: String, msg: String) {}

    fun e(tag: String, msg: String, tr: Throwable) {}

    fun i(tag: String, msg: String) {}
}
