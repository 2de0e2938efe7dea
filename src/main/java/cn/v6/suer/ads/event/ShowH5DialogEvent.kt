package cn.v6.suer.ads.event

import com.common.bus.BaseEvent

/**
 * 弹出活动H5弹窗，info 为弹窗配置 JSON
 */
data class ShowH5DialogEvent(val info: String?) : BaseEvent()
