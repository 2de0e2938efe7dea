package cn.v6.giftbox.bean

/**
 * A discount prop shown over gift [giftId] with the label [tag].
 */
class GiftDiscountPropBean(var giftId: String? = null, var tag: String? = null)
