package com.common.bus

/**
 * 事件总线上所有事件的基类
 */
open class BaseEvent
