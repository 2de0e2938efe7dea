package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * Send the selected balloon gift with [text].
 */
class BallonGiftSendEvent(val text: String?) : BaseEvent()
