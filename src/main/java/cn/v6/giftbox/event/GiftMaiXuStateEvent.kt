package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * State of the all-mics button after a send to several mics.
 */
class GiftMaiXuStateEvent(val checked: Boolean) : BaseEvent()
