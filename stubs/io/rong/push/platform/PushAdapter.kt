// Stand-in for RongCloud push's PushAdapter (a push service that can't be had here).
package io.rong.push.platform

import android.content.Context

/**
 * Keeps the app's notification-click handler; a tapped notification is handed to it.
 */
object PushAdapter {

    fun interface PushClickHandler {
        /** Returns true when the click was handled. */
        fun onNotificationClick(pushType: String, context: Context, obj: Any?): Boolean
    }

    private var clickHandler: PushClickHandler? = null

    @JvmStatic
    fun setHandler(handler: PushClickHandler) {
        clickHandler = handler
    }

    @JvmStatic
    fun getHandler() = clickHandler
}
