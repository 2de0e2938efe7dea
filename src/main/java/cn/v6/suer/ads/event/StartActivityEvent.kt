package cn.v6.suer.ads.event

import com.common.bus.BaseEvent

/**
 * 打开活动页面：type "1" 普通H5弹窗，"3" 无标题栏H5弹窗
 */
data class StartActivityEvent(val type: String?, val url: String?) : BaseEvent()
