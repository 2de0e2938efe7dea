package cn.v6.giftbox.bean

import com.common.bus.BaseEvent

/**
 * Posted each time a gift send command is built.
 */
class SendBean(val giftId: String, val num: Int, val isAnonym: Boolean, val isShell: Boolean) : BaseEvent()
