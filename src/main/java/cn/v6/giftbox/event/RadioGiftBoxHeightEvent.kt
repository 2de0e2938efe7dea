package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * Height of a native panel over the room.
 */
class RadioGiftBoxHeightEvent(val height: Int) : BaseEvent()
