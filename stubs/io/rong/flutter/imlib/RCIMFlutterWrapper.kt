// Stand-in for the Android side of the RongCloud IM Flutter plugin (an IM service that can't be had here).
package io.rong.flutter.imlib

import io.rong.imlib.model.MessageContent

/**
 * Keeps the custom message types registered with it.
 */
class RCIMFlutterWrapper private constructor() {

    companion object {
        private val instance = RCIMFlutterWrapper()

        @JvmStatic
        fun getInstance() = instance
    }

    val registeredMessages = LinkedHashSet<Class<out MessageContent>>()

    fun registerMessage(messageType: Class<out MessageContent>) {
        registeredMessages.add(messageType)
    }
}
