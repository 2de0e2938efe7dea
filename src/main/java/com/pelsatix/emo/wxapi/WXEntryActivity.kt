/*
 * Hands the launching intent to the WeChat SDK, which calls back onResp. onResp logs each
 * response's type and error code. Only for a mini program launch response does it post a
 * WXPayResultEvent on V6RxBus carrying the error code and extMsg. onReq does nothing.
 */
package com.pelsatix.emo.wxapi

import android.app.Activity
import android.os.Bundle
import cn.v6.recharge.bean.WXPayResultEvent
import cn.v6.v6library.CommonStrs
import cn.v6.v6library.utils.LogUtils
import com.common.bus.V6RxBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页：微信小程序返回时由微信打开，把小程序支付结果作为 WXPayResultEvent 发送后关闭
 *
 * 小程序返回的 extMsg 为订单号。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, CommonStrs.WEI_XIN_APP_ID).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        LogUtils.e("WXEntryActivity", "onResp type == ${resp.type} errCode == ${resp.errCode}")
        if (resp is WXLaunchMiniProgram.Resp) {
            // A null extMsg becomes an empty string, so the event always gets a non-null string.
            V6RxBus.postEvent(WXPayResultEvent(resp.errCode, resp.extMsg ?: ""))
        }
    }
}
