// Stand-in for Qihoo QDAS's QHConfig (an analytics service that can't be had here).
package com.qihoo.sdk.report

import android.content.Context

/**
 * Takes the app's QDAS settings; there is no QDAS server to use them.
 */
object QHConfig {
    fun setAppkey(context: Context, appkey: String) {
    }

    fun setDebugMode(context: Context, debug: Boolean) {
    }
}
