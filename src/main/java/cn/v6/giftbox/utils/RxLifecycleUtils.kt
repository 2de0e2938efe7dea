/*
 * Wraps AutoDispose so an Rx chain is disposed with a lifecycle or scope: each function returns a
 * converter that ends the subscription when the given event or scope ends.
 */
package cn.v6.giftbox.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 *  对于LifecycleOwner,取消订阅的事件是最后一个事件（ON_DESTROY）。
 * @param untilEvent 订阅事件的生命周期结束。
 **/
fun<T> bindLifecycle(lifecycleOwner: LifecycleOwner, untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY): AutoDisposeConverter<T> {
    return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent))

}

fun<T> bindLifecycle(provider: ScopeProvider):AutoDisposeConverter<T>{
    return AutoDispose.autoDisposable(provider)
}

/**
 * A one-argument call resolves here, since Kotlin prefers the overload needing no default values;
 * it also ends at ON_DESTROY.
 */
fun<T> bindLifecycle(lifecycleOwner: LifecycleOwner): AutoDisposeConverter<T> {
    return bindLifecycle(lifecycleOwner,Lifecycle.Event.ON_DESTROY)
}
