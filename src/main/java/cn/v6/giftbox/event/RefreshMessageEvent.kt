package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * Ask Dart to refresh data: [type] "1" the user info.
 */
class RefreshMessageEvent(val type: String) : BaseEvent()
