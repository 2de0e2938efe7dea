/*
 * Holds an allow-list of type ids that Dart adds to and removes from. TcpPipeBus.onReceive hands
 * every socket message to post, on the socket's reader thread. Only messages whose id is on the
 * list are emitted. Because the subject does not replay, a subscriber sees only messages posted
 * after it subscribed.
 */
package cn.v6.v6library.socket.flutter

import cn.v6.v6library.bean.StringMsgBean

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.Collections

/**
 * Passes on to Flutter the socket messages whose type id Dart has allowed.
 */
class FlutterTcpPipeBus private constructor() {
    /**
     * A synchronized set, because ids change on the caller's thread while post reads them on the
     * reader thread. Adding the same id twice keeps one entry.
     */
    private val allowAccessIds: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    /**
     * Serialized, so that emissions from several socket threads reach subscribers one at a time.
     */
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun addAllowAccessId(typeId: Int) {
        allowAccessIds.add(typeId)
    }

    /**
     * Removes only the given id. For example, with 101 and 102 allowed, clearing 101 still lets
     * 102 through.
     */
    fun clearAllowAccessId(typeId: Int) {
        allowAccessIds.remove(typeId)
    }

    /**
     * Only StringMsgBean objects are posted, so asking for any other class yields an Observable
     * that never emits.
     */
    fun <T> toObservable(cls: Class<T>): Observable<T> = subject.ofType(cls)

    internal fun post(bean: StringMsgBean) {
        if (allowAccessIds.contains(bean.typeId)) {
            subject.onNext(bean)
        }
    }

    companion object {
        private val bus = FlutterTcpPipeBus()

        @JvmStatic
        fun getInstance(): FlutterTcpPipeBus = bus
    }
}
