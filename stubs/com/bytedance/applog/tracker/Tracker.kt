// Stand-in for ByteDance AppLog's Tracker (an analytics service that can't be had here).
package com.bytedance.applog.tracker

import android.view.MotionEvent

/**
 * AppLog is never initialised in this app, so a touch reported here goes nowhere.
 */
object Tracker {
    @JvmStatic
    fun dispatchTouchEvent(event: MotionEvent?) {
    }
}
