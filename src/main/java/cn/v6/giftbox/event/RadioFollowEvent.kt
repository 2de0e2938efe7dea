package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * Follow the user [uid].
 */
class RadioFollowEvent(val uid: String) : BaseEvent()
