package cn.v6.v6library.event

import com.common.bus.BaseEvent

/**
 * 发给H5弹窗的消息：jsonSocketMsg 交给标签为 tag 的弹窗里名为 name 的 JS 通道
 */
data class SendSocketMessageToH5(val jsonSocketMsg: String, val name: String?, val tag: String?) : BaseEvent()
