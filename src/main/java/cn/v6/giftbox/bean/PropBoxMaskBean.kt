package cn.v6.giftbox.bean

/**
 * Upgrade mask of a gift-box category: [mask] "1" means category [cid] is being upgraded.
 */
class PropBoxMaskBean(
    var cid: String? = null,
    var mask: String? = null,
    var title: String = "",
    var content: String = ""
)
