package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * The stock box upgrade state changed.
 */
class StockUpgradeEvent : BaseEvent()
