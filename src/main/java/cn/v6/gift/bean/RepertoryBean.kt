package cn.v6.gift.bean

/**
 * One stock ("bag") entry sent by Dart: gift id, count, exchange count, expiry (seconds).
 */
class RepertoryBean(
    var giftID: String? = null,
    var gifTotal: String? = null,
    var exnum: String? = null,
    var extm: String? = null
) {
    override fun toString(): String {
        return "RepertoryBean(giftID=$giftID, gifTotal=$gifTotal, exnum=$exnum, extm=$extm)"
    }
}
