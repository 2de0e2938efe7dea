package cn.v6.giftbox.bean

/**
 * A gift to select or scroll to: category page [typePos] and index [giftPos] in that category.
 * [coordinate] asks the pager to report the gift's item view once, for the guide tip.
 */
class WantGift(val giftId: String?, val typePos: Int, val giftPos: Int, val cid: String?) {
    var coordinate = false
}
