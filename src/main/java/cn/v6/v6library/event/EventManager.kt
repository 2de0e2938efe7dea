/*
 * Dispatches events to observers chosen by the event's exact class. Attach and detach change the
 * map under the instance lock. Notification runs on the caller's thread, one observer after
 * another.
 */
package cn.v6.v6library.event

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 按事件类型分发的观察者管理，同步通知
 */
class EventManager private constructor() {

    /**
     * The HashMap is guarded by this object's lock. Each list is copy-on-write, so notification
     * can iterate it outside the lock.
     */
    private val observers = HashMap<Class<*>, CopyOnWriteArrayList<EventObserver>>()

    companion object {
        private val instance = EventManager()

        fun getDefault(): EventManager = instance
    }

    @Synchronized
    fun attach(observer: EventObserver?, eventClass: Class<*>) {
        observer ?: return
        val list = observers.getOrPut(eventClass) { CopyOnWriteArrayList() }
        // A null observer is ignored. Attaching the same observer twice for one class still calls
        // it only once per event.
        list.addIfAbsent(observer)
    }

    @Synchronized
    fun detach(observer: EventObserver?, eventClass: Class<*>) {
        // Detaching removes the observer but leaves its list in the map, even when the list
        // becomes empty.
        observers[eventClass]?.remove(observer)
    }

    /**
     * Calls, on this thread, every observer attached for the event's class.
     */
    fun nodifyObservers(event: Any, data: Any?) {
        // The lookup uses event.javaClass, so an observer attached for a superclass does not hear
        // subclass events. The loop walks a snapshot, so observers attached or detached during it
        // do not affect this pass.
        val list = synchronized(this) { observers[event.javaClass] } ?: return
        for (observer in list) {
            observer.onEventChange(event, data)
        }
    }
}
