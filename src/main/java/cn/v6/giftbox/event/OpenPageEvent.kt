package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * Open a page in Dart: [type] "1" exchange, "2" recharge.
 */
class OpenPageEvent(val type: String) : BaseEvent()
