package cn.v6.gift.manager

/**
 * Gift sounds; the dynamic-gift manager holds one and plays none.
 */
class GiftVoiceManager
