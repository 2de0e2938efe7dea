/*
 * Wraps an RxJava Observer so that it acts on the first item that passes filter and then stops.
 * That item disposes the subscription and is handed to onTake. Completion, errors and explicit
 * release() all dispose the subscription. The isRelease flag makes a release() called before
 * onSubscribe take effect once the subscription arrives.
 */
package com.common.bus

import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * module：RxBus加强版的观察类
 */
abstract class FilterTakeObserver<T> : Observer<T> {
    private var disposable: Disposable? = null
    private var isRelease = false
    override fun onSubscribe(d: Disposable) {
        Log.d("FilterTakeObserver", "onSubscribe" + d.javaClass)
        disposable = d
        // If release() ran before subscription, the subscription is disposed straight away.
        if (isRelease) {
            release()
        }
    }

    final override fun onNext(t: T) {
        // The subscription is disposed before onTake, so later items stop. The default filter
        // accepts everything, so the first item is taken.
        if (filter(t)) {
            Log.d("FilterTakeObserver", "onNext dispose $disposable")
            if (disposable != null) {
                disposable!!.dispose()
            }
            onTake(t)
        }
    }

    open fun filter(t: T): Boolean {
        return true
    }

    abstract fun onTake(t: T)
    final override fun onError(e: Throwable) {
        release()
        onThrowable(e)
    }

    open fun onThrowable(e: Throwable) {}
    final override fun onComplete() {
        Log.d("FilterTakeObserver", "onComplete dispose $disposable")
        release()
    }

    /**
     * Sets the flag first, so the observer stays released even if no subscription exists yet.
     */
    fun release() {
        isRelease = true
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }
}
