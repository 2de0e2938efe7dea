package cn.v6.v6library.bean

/**
 * 活动事件
 */
class EventBean
