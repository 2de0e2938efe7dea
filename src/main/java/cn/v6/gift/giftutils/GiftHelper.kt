package cn.v6.gift.giftutils

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.StaticGift

object GiftHelper {
    /** the gift as the static gift layer's event */
    @JvmStatic
    fun filter2Static(gift: Gift): StaticGift = StaticGift(gift)
}
