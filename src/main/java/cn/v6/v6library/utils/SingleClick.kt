package cn.v6.v6library.utils

import android.os.SystemClock
import android.view.View
import io.reactivex.functions.Consumer

/**
 * Taps within this many milliseconds of the last accepted one are ignored.
 */
private const val SINGLE_CLICK_INTERVAL = 500L

/**
 * 防重复点击：点击时执行 consumer，间隔内的重复点击忽略
 */
fun View.singleClick(consumer: Consumer<in Unit>) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= SINGLE_CLICK_INTERVAL) {
            lastClick = now
            consumer.accept(Unit)
        }
    }
}
