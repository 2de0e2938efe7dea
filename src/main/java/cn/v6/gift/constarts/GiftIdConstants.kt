package cn.v6.gift.constarts

object GiftIdConstants {
    /** ids of the love-balloon gifts, filled from the server */
    @JvmField
    var BALLON_IDS: List<String>? = null

    @JvmStatic
    fun isBallonGift(giftId: String?): Boolean = BALLON_IDS?.contains(giftId) == true
}
