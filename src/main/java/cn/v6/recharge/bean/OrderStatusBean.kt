package cn.v6.recharge.bean

import com.common.bus.BaseEvent

/**
 * 充值结果：生成订单、支付和查询订单状态的结果，作为事件在 V6RxBus 上发送
 *
 * flag "1" 为成功，其它为失败或取消；content 为提示文字；serverFlag 为服务端错误码。
 * sixCoin、zuan6、shengCoin 为查询订单状态返回的 coin6、sixcoin、shcoin。
 */
data class OrderStatusBean(
    var flag: String? = null,
    var content: String? = null,
    var serverFlag: String? = null,
    var orderId: String = "",
    var sixCoin: String = "",
    var zuan6: String = "",
    var shengCoin: String = "",
    var key: String = ""
) : BaseEvent()
