package cn.v6.giftbox.bean

/**
 * Show gift [newGiftId] in place of gift [oldGiftId].
 */
class ReplaceGiftIdBean(var newGiftId: String? = null, var oldGiftId: String? = null)
