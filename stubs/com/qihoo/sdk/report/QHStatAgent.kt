// Stand-in for Qihoo QDAS's QHStatAgent (an analytics service that can't be had here).
package com.qihoo.sdk.report

import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

/**
 * Takes what the app reports and sends it nowhere. getM2 gives the device id QDAS reports under:
 * an MD5 of the device's ANDROID_ID, maker and model.
 */
object QHStatAgent {

    fun init(context: Context) {
    }

    fun setChannel(context: Context, channel: String?) {
    }

    fun setLoggingEnabled(enabled: Boolean) {
    }

    fun onError(context: Context) {
    }

    fun openActivityDurationTrack(context: Context, open: Boolean) {
    }

    fun setTags(context: Context, tags: String) {
    }

    fun registerActivity(application: Application) {
    }

    fun onPageStart(context: Context, pageName: String) {
    }

    fun onPageEnd(context: Context, pageName: String) {
    }

    fun getM2(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val digest = MessageDigest.getInstance("MD5").digest("$androidId${Build.MANUFACTURER}${Build.MODEL}".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
