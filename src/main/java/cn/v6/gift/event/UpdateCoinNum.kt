package cn.v6.gift.event

import com.common.bus.BaseEvent

/**
 * Bus event: the user's coin and wealth changed.
 */
class UpdateCoinNum(val coin: String, val wealth: String) : BaseEvent()
