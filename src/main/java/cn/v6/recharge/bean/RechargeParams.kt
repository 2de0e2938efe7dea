package cn.v6.recharge.bean

/**
 * 充值参数
 *
 * money 为人民币金额，ovalue 为充值的币数；payType 1 微信，2 支付宝。
 * ruid 非空表示在房间内充值；tno、ruid、pxuid、otherUid 为空时不发送。
 */
data class RechargeParams(
    var money: String = "",
    var ovalue: String = "",
    var payType: Int = 0,
    var isSixZhuan: Boolean = false,
    var ruid: String? = null,
    var tno: String? = null,
    var pxuid: String? = null,
    var otherUid: String? = null
)
