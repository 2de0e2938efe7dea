/*
 * Each level logs to logcat. The ToFile variants then append a timestamped line of the form
 * "yyyy-MM-dd HH:mm:ss.SSS D/tag: msg" through writeFile. There is no plain w method, so wToFile
 * calls Log.w directly.
 */
package cn.v6.v6library.utils

import android.util.Log
import cn.v6.v6library.ContextHolder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志：d/i/e 只打到 logcat，…ToFile 同时追加到应用 files/log/v6.log
 */
object LogUtils {

    private const val DEFAULT_TAG = "V6Log"
    /**
     * Locale.US keeps the digits ASCII on any device locale. The time zone is the device default.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun d(tag: String, msg: String?) {
        // A null msg is logged as the text "null", because Kotlin's toString on a null receiver
        // gives that.
        Log.d(tag, msg.toString())
    }

    fun i(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    fun dToFile(tag: String, msg: String?) {
        d(tag, msg)
        writeFile("D", tag, msg)
    }

    fun iToFile(tag: String, msg: String?) {
        i(tag, msg)
        writeFile("I", tag, msg)
    }

    fun eToFile(tag: String, msg: String?) {
        e(tag, msg)
        writeFile("E", tag, msg)
    }

    fun wToFile(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
        writeFile("W", tag, msg)
    }

    fun wToFile(msg: String?) {
        wToFile(DEFAULT_TAG, msg)
    }

    /**
     * Before ContextHolder has a context there is no files dir, and the line stays in logcat only.
     */
    @Synchronized
    private fun writeFile(level: String, tag: String, msg: String?) {
        val dir = runCatching { File(ContextHolder.getContext().filesDir, "log") }.getOrNull() ?: return
        // The directory has to exist before appendText opens the file. mkdirs does nothing when it
        // is already there.
        dir.mkdirs()
        File(dir, "v6.log").appendText("${timeFormat.format(Date())} $level/$tag: $msg\n")
    }
}
