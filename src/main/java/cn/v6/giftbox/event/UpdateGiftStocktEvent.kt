package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * Ask Dart for fresh stock counts.
 */
class UpdateGiftStocktEvent : BaseEvent()
