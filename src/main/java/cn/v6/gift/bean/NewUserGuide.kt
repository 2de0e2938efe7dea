package cn.v6.gift.bean

/**
 * Tips of the new-user guide in the gift box: bank for the stock gift, hot for the hot gift.
 */
class NewUserGuide(var bank: String? = null, var hot: String? = null)
