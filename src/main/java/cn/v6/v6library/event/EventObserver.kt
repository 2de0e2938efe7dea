/*
 * This is a fun interface, so a Kotlin lambda can be passed to EventManager.attach.
 */
package cn.v6.v6library.event

/**
 * EventManager 的观察者：收到事件及附带数据
 */
fun interface EventObserver {
    fun onEventChange(event: Any, data: Any?)
}
