/*
 * Implementations receive each BaseEvent to post, and nothing is returned to the caller.
 */
package com.common.bus

/**
 * 跨进程投递事件的服务接口
 */
interface ISubService {
    fun postEvent(event: BaseEvent)
}
