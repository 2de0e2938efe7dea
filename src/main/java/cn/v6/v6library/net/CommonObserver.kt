/*
 * An Observer whose onError prints the stack trace and whose other callbacks do nothing. A
 * subclass must still supply onNext.
 */
package cn.v6.v6library.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 只需实现 onNext 的观察者
 */
abstract class CommonObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
