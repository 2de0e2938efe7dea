package cn.v6.recharge.bean

import com.common.bus.BaseEvent

/**
 * 微信小程序支付结果，由 WXEntryActivity 发送
 *
 * resultCode 为微信的 errCode：0 成功，-1 失败，-2 取消；requestId 为小程序返回的订单号。
 */
data class WXPayResultEvent(val resultCode: Int, val requestId: String) : BaseEvent()
