package cn.v6.v6library.event

import com.common.bus.BaseEvent

/**
 * 登录凭证更新
 */
class UserInfoUpdateEvent(val express: String) : BaseEvent()
