package cn.v6.gift.bean

/**
 * One choice of the send-count list; isStar "1" shows the star icon.
 */
class SendNum(var num: String? = null, var isStar: String? = "0") {
    constructor(num: String, star: Boolean) : this(num, if (star) "1" else "0")
}
