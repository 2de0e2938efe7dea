package cn.v6.gift.event

import com.common.bus.BaseEvent

/**
 * Bus event for the gift clean button: "1" an animation started (show), "0" queue empty or cleaned
 * (hide), "2" Dart asked to clean.
 */
class GiftCleanAnimationBtnState(val type: String) : BaseEvent()
