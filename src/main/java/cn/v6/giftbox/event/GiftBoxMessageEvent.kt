package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * A message from Dart for the gift box, e.g. the mic-order list as JSON [content].
 */
class GiftBoxMessageEvent(val type: String, val content: String) : BaseEvent()
