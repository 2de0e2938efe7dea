package com.common.bus

import io.reactivex.Observable

/**
 * module：事件总线入口，交给 V6RxBusImp 处理
 */
object V6RxBus {

    fun <T : BaseEvent> postEvent(event: T) {
        V6RxBusImp.postEvent(event)
    }

    fun <T> toObservable(holderId: String, eventType: Class<T>): Observable<T> {
        return V6RxBusImp.toObservable(holderId, eventType)
    }

    /**
     * Ends every stream made for this holder id; a null id holds no streams.
     */
    fun clearObservableByHolderId(holderId: String?) {
        holderId?.let { V6RxBusImp.clearObservableByHolderId(it) }
    }
}
