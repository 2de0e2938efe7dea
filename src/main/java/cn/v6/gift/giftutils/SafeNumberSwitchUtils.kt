package cn.v6.gift.giftutils

object SafeNumberSwitchUtils {
    /** the number in s, 0 when it is no Long */
    @JvmStatic
    fun switchLongValue(s: String): Long = s.toLongOrNull() ?: 0L
}
