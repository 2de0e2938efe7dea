/*
 * Unwraps each HttpContentBean. A flag of "001" calls onSucceed with the content. Any other flag,
 * and any transport or parse error, calls onFailed, so a subclass handles failure in one place.
 */
package cn.v6.v6library.net

import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 解开服务端外壳：flag 为 "001" 时回调 onSucceed(content)，其余 flag 与请求错误回调 onFailed
 */
abstract class CommonObserverV3<T> : Observer<HttpContentBean<T>> {

    companion object {
        const val FLAG_SUCCEED = "001"
    }

    abstract fun onSucceed(content: T)

    abstract fun onFailed(e: Throwable)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(bean: HttpContentBean<T>) {
        // The comparison is written as constant-first equals, so a null flag counts as failure
        // instead of throwing.
        if (FLAG_SUCCEED == bean.flag) {
            onSucceed(bean.content)
        } else {
            // The server flag becomes the error code and the content's text becomes the message.
            // For example, flag "105" with content "busy" gives ServerException("105", "busy"). A
            // null content gives a null message.
            onFailed(ServerException(bean.flag, bean.content?.toString()))
        }
    }

    /**
     * Network and conversion errors reach onFailed unchanged, not as a ServerException.
     */
    override fun onError(e: Throwable) {
        onFailed(e)
    }

    override fun onComplete() {}
}
