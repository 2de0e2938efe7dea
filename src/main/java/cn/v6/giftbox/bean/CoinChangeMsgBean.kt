package cn.v6.giftbox.bean

/**
 * A change of the login user's coin and wealth.
 */
class CoinChangeMsgBean(val coin: String?, val wealth: String?)
