package cn.v6.v6library.socket

import android.os.Bundle

import cn.v6.v6library.bean.StringMsgBean
import cn.v6.v6library.socket.chat.ChatMsgSocket
import cn.v6.v6library.socket.common.RemoteMsgReceiver
import cn.v6.v6library.socket.common.TcpRequestConverter
import cn.v6.v6library.socket.flutter.FlutterTcpPipeBus
import cn.v6.v6library.utils.JsonParseUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.io.IOException

/**
 * The messages of every open chat socket, and the commands sent through the socket that logged
 * in last. Messages are emitted on the socket's reader thread.
 */
class TcpPipeBus private constructor() {
    private val subject = PublishSubject.create<StringMsgBean>().toSerialized()

    @Volatile
    private var chatSocket: ChatMsgSocket? = null

    /**
     * Builds the command with this connection's auth key and emits the server's answer, or an
     * error when no socket is logged in or the server refuses the command. Runs on an IO thread.
     */
    fun sendTcpCmd(converter: TcpRequestConverter<*>): Observable<String> =
        Observable.fromCallable {
            val socket = chatSocket ?: throw IOException("chat socket is not connected")
            val request = converter.convert(Bundle().apply { putString("auth_key", socket.authKey) })
            socket.command(request.content ?: throw IOException("empty command"))
        }.subscribeOn(Schedulers.io())

    /**
     * Messages of [typeId], the message JSON parsed into [cls]; one that does not parse is skipped.
     */
    fun <T> toObservable(typeId: Int, cls: Class<T>): Observable<T> =
        subject.filter { it.typeId == typeId }.flatMap { bean ->
            try {
                Observable.just(JsonParseUtils.json2Obj(bean.receiveContent, cls)!!)
            } catch (e: Exception) {
                Observable.empty<T>()
            }
        }

    fun filterObservable(typeIds: List<Int>): Observable<RemoteMsgReceiver> =
        subject.filter { typeIds.contains(it.typeId) }.map { RemoteMsgReceiver(it.typeId, it.receiveContent ?: "") }

    internal fun onLogin(socket: ChatMsgSocket) {
        chatSocket = socket
    }

    internal fun onClose(socket: ChatMsgSocket) {
        if (chatSocket === socket) chatSocket = null
    }

    internal fun onReceive(typeId: Int, content: String?) {
        val bean = StringMsgBean(typeId, content)
        subject.onNext(bean)
        FlutterTcpPipeBus.getInstance().post(bean)
    }

    companion object {
        private val bus = TcpPipeBus()

        @JvmStatic
        fun getInstance(): TcpPipeBus = bus
    }
}
