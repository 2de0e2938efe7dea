/*
 * Receives the result of an Alipay applet launch: on creation the activity wraps its launching
 * intent in an AliPayAppletsRespEvent, posts it on V6RxBus and finishes at once, showing nothing.
 * Touches go to Tracker before normal dispatch.
 */
package cn.v6.recharge.activity

import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import cn.v6.recharge.bean.AliPayAppletsRespEvent
import cn.v6.v6library.utils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.common.bus.V6RxBus

class AliPayAppletsRespActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.e("AliPayAppletsRespActivity", "AliPayAppletsRespActivity")
        V6RxBus.postEvent(AliPayAppletsRespEvent(intent))
        finish()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        Tracker.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

}
