package cn.v6.giftbox.event

import cn.v6.gift.bean.Gift
import com.common.bus.BaseEvent

/**
 * Gift description for Dart: [type] 0 clears it, 1 shows the text intro of [gift], 2 its H5 intro.
 */
class GiftBixInfoViewEvent(val type: Int, val gift: Gift?, val canReplace: Boolean) : BaseEvent()
