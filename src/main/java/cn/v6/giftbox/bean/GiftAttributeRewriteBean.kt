package cn.v6.giftbox.bean

/**
 * A gift whose attributes the room rewrites.
 */
class GiftAttributeRewriteBean
