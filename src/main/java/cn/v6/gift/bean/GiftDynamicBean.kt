package cn.v6.gift.bean

/**
 * One queued dynamic animation: the type code picks the player ("1" pose, "3" h5, "7" lottery,
 * "8" svga, "9" mp4, "10" vap, "11" vapx), configModel is set for mp4 when dispatched.
 */
class GiftDynamicBean(var type: String, var gift: Gift?) {
    var configModel: Any? = null

    override fun toString(): String {
        return "GiftDynamicBean(type=$type, gift=${gift?.log()})"
    }
}
