/*
 * Provides an event bus on two PublishSubjects. Events posted to bus reach only observers already
 * subscribed, filtered by class. subject carries holder ids, and each stream ends when its own
 * holder id is cleared.
 */
package com.common.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * module：Rxjava2事件总线
 *
 * Description： 事件监听总线类
 */
object V6RxBusImp {
    private var subject: Subject<String> = PublishSubject.create()
    private var bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun <T : BaseEvent> postEvent(event: T) {
        bus.onNext(event)
    }

    fun <T> toObservable(holderId: String, eventType: Class<T>): Observable<T> {
        // ofType also passes subclasses of eventType. The stream completes once
        // clearObservableByHolderId is called with this holderId.
        return bus.ofType(eventType).takeUntil(bindHolder(holderId))
    }

    fun clearObservableByHolderId(holderId: String) {
        subject.onNext(holderId)
    }

    private fun bindHolder(holderId: String): Observable<String> {
        // Drops other ids until this one appears. Example: clearing "a" ends only streams bound to
        // "a", not those bound to "b".
        return subject.skipWhile { s -> s != holderId }
    }

}
