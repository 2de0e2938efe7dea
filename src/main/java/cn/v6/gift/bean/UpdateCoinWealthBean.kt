package cn.v6.gift.bean

/**
 * Content of socket message 201001: the user's new coin and wealth.
 */
class UpdateCoinWealthBean(var coin: String = "", var wealth: String = "")
