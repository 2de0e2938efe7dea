package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * A call for Dart: a toast when [type] is MethodMessage.TOAST_MESSAGE, else the method [type] with [message].
 */
class MethodMessageEvent(val type: String, val message: String) : BaseEvent()
