package cn.v6.giftbox.bean

/**
 * Socket message 1030: the discount props currently offered.
 */
class GiftDiscountPropMsg(val content: Content) {
    class Content(val giftDiscountPropBeanList: List<GiftDiscountPropBean>?)
}
