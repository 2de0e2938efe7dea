package cn.v6.gift.bean

import com.common.bus.BaseEvent

/**
 * Bus event: a received gift for the static gift layer.
 */
class StaticGift(val gift: Gift?) : BaseEvent()
