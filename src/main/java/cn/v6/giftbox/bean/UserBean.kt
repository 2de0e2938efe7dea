package cn.v6.giftbox.bean

/**
 * Follow state of a user: [isFav] "1" means followed.
 */
class UserBean(var isFav: String? = null)
