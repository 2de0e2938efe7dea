package cn.v6.recharge.bean

/**
 * 生成订单的结果
 *
 * msg 为服务端返回的支付参数（json 字符串）；useBankPay 为 true 时走银联支付。
 */
data class OrderBean(
    var useBankPay: Boolean = false,
    var msg: String = "",
    var key: String = "",
    var orderid: String = ""
)
