/*
 * Checks V6RxBus delivery by event type and holder id, and FilterTakeObserver. In the first test,
 * Ping(1) reaches a and b. Clearing "a" ends both of a's subscriptions, Ping and Pong. Ping(2)
 * then reaches only b, Pong reaches nobody, and after clearing "b" Ping(3) is lost, so the result
 * is a1, b1, b2.
 */
package com.common.bus

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class V6RxBusTest {
    class Ping(val n: Int) : BaseEvent()
    class Pong : BaseEvent()

    @Test
    fun eventsReachSubscribersOfTheirTypeUntilTheirHolderIsCleared() {
        val got = mutableListOf<String>()
        V6RxBus.toObservable("a", Ping::class.java).subscribe { got += "a${it.n}" }
        V6RxBus.toObservable("b", Ping::class.java).subscribe { got += "b${it.n}" }
        V6RxBus.toObservable("a", Pong::class.java).subscribe { got += "pong" }
        /**
         * SubService's postEvent reaches the same subscribers as V6RxBus.postEvent.
         */
        SubService.getInstance().postEvent(Ping(1))
        V6RxBus.clearObservableByHolderId("a")
        V6RxBus.postEvent(Ping(2))
        V6RxBus.postEvent(Pong())
        V6RxBus.clearObservableByHolderId("b")
        V6RxBus.postEvent(Ping(3))
        assertEquals(listOf("a1", "b1", "b2"), got)
    }

    @Test
    fun filterTakeObserverTakesTheFirstMatchOnlyAndReleaseEndsItEvenBeforeSubscribing() {
        val taken = mutableListOf<Int>()
        class Take : FilterTakeObserver<Ping>() {
            override fun filter(t: Ping) = t.n > 1
            override fun onTake(t: Ping) { taken += t.n }
        }
        V6RxBus.toObservable("f", Ping::class.java).subscribe(Take())
        // This second observer is released before it subscribes, and must then take nothing.
        Take().apply { release() }.let { V6RxBus.toObservable("f", Ping::class.java).subscribe(it) }
        (1..3).forEach { V6RxBus.postEvent(Ping(it)) }
        // Ping(1) fails the filter. Ping(2) is taken and ends the first observer, so Ping(3) is
        // ignored.
        assertEquals(listOf(2), taken)
    }
}
