package cn.v6.giftbox.bean

/**
 * Ids of the "love balloon" gifts.
 */
class GiftBallonIdBean(var loveBalloonPids: List<String>? = null)
