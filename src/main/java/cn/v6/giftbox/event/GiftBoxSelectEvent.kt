package cn.v6.giftbox.event

import cn.v6.giftbox.bean.SelectGiftInfo
import com.common.bus.BaseEvent

/**
 * A gift was selected; without [selectGiftInfo] the selection is cleared.
 */
class GiftBoxSelectEvent(val selectGiftInfo: SelectGiftInfo? = null) : BaseEvent()
