package cn.v6.recharge.bean

import android.content.Intent
import com.common.bus.BaseEvent

/**
 * 支付宝小程序支付结果：AliPayAppletsRespActivity 收到的 intent，结果在 data 的 errCode、errStr 中
 */
class AliPayAppletsRespEvent(val intent: Intent?) : BaseEvent()
