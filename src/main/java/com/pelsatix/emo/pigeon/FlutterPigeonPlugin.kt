/*
 * Bridges native gift, socket and user events to Flutter through Pigeon APIs and serves Dart's
 * socket and animation calls in return. onAttachedToEngine registers this object as the host
 * handler for socket and player-animation calls, creates the Flutter-side proxies on the binding's
 * messenger, subscribes to bus events and registers five platform-view factories. The bus
 * subscriptions forward clean-button state, gift-box descriptions, TCP pipe messages, user updates
 * and method messages to Dart on the main thread. Chat sockets opened from Dart are kept per uid,
 * and detaching unregisters the handlers, drops the subscriptions and stops every socket.
 */
package com.pelsatix.emo.pigeon

import android.annotation.SuppressLint

import cn.v6.gift.event.GiftCleanAnimationBtnState
import cn.v6.giftbox.converter.SendFlutterConverter
import cn.v6.giftbox.event.GiftBixInfoViewEvent
import cn.v6.giftbox.event.MethodMessageEvent
import cn.v6.suer.ads.lifecycle.WebViewBanner
import cn.v6.v6library.bean.StringMsgBean
import cn.v6.v6library.constants.MethodMessage
import cn.v6.v6library.event.UserInfoUpdateEvent
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.chat.ChatMsgSocket
import cn.v6.v6library.socket.flutter.FlutterTcpPipeBus
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils

import com.common.bus.V6RxBus
import com.pelsatix.emo.GiftDateAnim.GiftDateAnimFactory
import com.pelsatix.emo.enter.EnterVideoFactory
import com.pelsatix.emo.giftAnim.GiftAnimFactory
import com.pelsatix.emo.giftbox.GiftBoxViewFactory
import com.pelsatix.emo.palyer.GiftPalyerViewFactory
import com.pelsatix.emo.pigeon.GiftBoxPigeon.FlutterGiftBoxApi
import com.pelsatix.emo.pigeon.GiftBoxPigeon.FlutterPlayerAnimationApi
import com.pelsatix.emo.pigeon.GiftBoxPigeon.HostPlayerAnimationApi
import com.pelsatix.emo.pigeon.SocketPigeon.HostSocketMessageApi
import com.pelsatix.emo.pigeon.SocketPigeon.SocketMessage
import com.pelsatix.emo.pigeon.UserInfoPigeon.FlutterInfoApi

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** FlutterPigeonPlugin */
class FlutterPigeonPlugin : FlutterPlugin, MethodCallHandler, HostSocketMessageApi,HostPlayerAnimationApi {
      /**
       * These proxies are null until onAttachedToEngine, and every call through them uses ?., so
       * events arriving before attach are silently dropped.
       */
      private var flutterSocketMessageApi: SocketPigeon.FlutterSocketMessageApi? = null
      private var flutterUserInfoApi: FlutterInfoApi? = null
      private var flutterPlayerAnimationApi: FlutterPlayerAnimationApi? = null
      private var flutterGiftBoxApi: FlutterGiftBoxApi? = null
      private var flutterMethodApi: MethodPigeon.FlutterMethodApi? = null

      /**
       * Holds one ChatMsgSocket per uid; connectSocket replaces an existing entry and stopSocket
       * removes one.
       */
      var chatMsgSockets: HashMap<String, ChatMsgSocket> = HashMap<String, ChatMsgSocket>()

      var webViewBanner: WebViewBanner?=null

    /**
     * Kept as a field because FlutterTcpPipeBus.toObservable takes no holder id; it is disposed in
     * initFlutterEvent and in onDetachedFromEngine.
     */
    private var receiveSocketDisposable: Disposable? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        //  Socket相关
        SocketPigeon.HostSocketMessageApi.setup(flutterPluginBinding.binaryMessenger, this)
        flutterSocketMessageApi =
            SocketPigeon.FlutterSocketMessageApi(flutterPluginBinding.binaryMessenger)

        // UserInfo 相关
        flutterUserInfoApi = FlutterInfoApi(flutterPluginBinding.binaryMessenger)

        // 动画相关
        GiftBoxPigeon.HostPlayerAnimationApi.setup(flutterPluginBinding.binaryMessenger,this)
        flutterPlayerAnimationApi = FlutterPlayerAnimationApi(flutterPluginBinding.binaryMessenger)
        flutterGiftBoxApi = GiftBoxPigeon.FlutterGiftBoxApi(flutterPluginBinding.binaryMessenger)

        flutterMethodApi = MethodPigeon.FlutterMethodApi(flutterPluginBinding.binaryMessenger)

        // Subscriptions start only after every proxy exists, so forwarded events find non-null
        // APIs.
        initFlutterEvent()

        initGiftPalyerViewFactory(flutterPluginBinding)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Passing null unregisters the handlers on this messenger, so Dart calls no longer reach
        // this instance.
        SocketPigeon.HostSocketMessageApi.setup(binding.binaryMessenger, null)
        GiftBoxPigeon.HostPlayerAnimationApi.setup(binding.binaryMessenger,null)

        // TAG here is this plugin's own constant, not GiftPalyerView's, so the player view's
        // subscriptions survive this call.
        V6RxBus.clearObservableByHolderId(TAG)
        if (receiveSocketDisposable != null){
            receiveSocketDisposable!!.dispose()
        }
        // The chat sockets that Dart opened close with the engine.
        chatMsgSockets.values.forEach { it.stopSocket() }
        chatMsgSockets.clear()
    }

    /**
     * Each factory receives the messenger, and Dart must request views with the companion's
     * view-type strings.
     */
    private fun initGiftPalyerViewFactory(flutterPluginBinding: FlutterPluginBinding) {
        // 礼物动画
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            NATIVE_VIEW_TYPE_ID,
            GiftPalyerViewFactory(flutterPluginBinding.binaryMessenger)
        )
        // 礼物盒子
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            NATIVE_VIEW_GIFT_BOX_TYPE_ID,
            GiftBoxViewFactory(flutterPluginBinding.binaryMessenger)
        )
        // 进场
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            NATIVE_VIEW_ENTER_ANIMATION,
            EnterVideoFactory(flutterPluginBinding.binaryMessenger)
        )
        //  滑动礼物
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            NATIVE_VIEW_Gift_ANIMATION,
            GiftAnimFactory(flutterPluginBinding.binaryMessenger)
        )
        //  礼物日期动画
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            NATIVE_VIEW_DATE_ANIMATION,
            GiftDateAnimFactory(flutterPluginBinding.binaryMessenger)
        )
    }


    /**
     * The Disposables returned by the bus subscriptions are not kept; they are released through
     * the TAG holder id instead.
     */
    @SuppressLint("CheckResult")
    private fun initFlutterEvent() {

        V6RxBus.toObservable(TAG, GiftCleanAnimationBtnState::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { giftCleanAnimationBtnState ->
                if (giftCleanAnimationBtnState.type == "1") {
                    // Type "1" shows and "0" hides the clean button in Dart, while "2" is ignored
                    // here because GiftPalyerView handles it.
                    flutterPlayerAnimationApi?.showGiftCleanBtn {  }
                } else if (giftCleanAnimationBtnState.type == "0") {
                    flutterPlayerAnimationApi?.hideGiftCleanBtn {  }
                }
            })

        V6RxBus.toObservable(TAG, GiftBixInfoViewEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { giftBixInfoViewEvent: GiftBixInfoViewEvent ->

                if (giftBixInfoViewEvent.type == 0) {
                    // Type 0 clears the description; types 1 and 2 send the gift as Gson JSON with
                    // the type widened to Long and the canReplace flag; any other type is dropped.
                    flutterGiftBoxApi?.cleanGiftDescribe {  }

                } else if (giftBixInfoViewEvent.type == 1 || giftBixInfoViewEvent.type == 2) {
                    val jsonString = JsonParseUtils.getGson().toJson(giftBixInfoViewEvent.gift)
                    flutterGiftBoxApi?.showDescribe(giftBixInfoViewEvent.type.toLong(), jsonString,giftBixInfoViewEvent.canReplace) {  }
                }
            }
            )

        // Disposing any earlier pipe subscription stops a repeated call from forwarding each
        // socket message twice.
        if (receiveSocketDisposable!=null){
            receiveSocketDisposable!!.dispose()
        }
        receiveSocketDisposable = FlutterTcpPipeBus.getInstance().toObservable(StringMsgBean::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bean: StringMsgBean ->
                    // 将信息推送 flutter 端口
                    LogUtils.e("socket\u00a0信息", "回调 ${bean.typeId}")
                    val res = SocketMessage()
                    // The Int typeId is widened to Long for the Pigeon message, and the received
                    // content is passed through as is.
                    res.typeId = bean.typeId.toLong()
                    res.content = bean.receiveContent
                    flutterSocketMessageApi?.toReceiveSocketEvent(res) { }
                }


        // 监听用户变化
        V6RxBus.toObservable(TAG, UserInfoUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateEvent: UserInfoUpdateEvent ->
                    // 将信息推送 flutter 端口
                    flutterUserInfoApi?.updateEncpass(updateEvent.express) {  }
                }

        V6RxBus.toObservable(TAG, MethodMessageEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event.type.equals(MethodMessage.TOAST_MESSAGE)) {
                    // Only the TOAST_MESSAGE type becomes an error tip; every other type goes to
                    // callMethod with its type and message.
                    flutterMethodApi?.showErrorTips(event.message) { }
                } else {
                    flutterMethodApi?.callMethod(event.type, event.message) { }
                }
            }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Plain method-channel calls are not served, and every call is answered as not
        // implemented.
        result.notImplemented()
    }


    companion object {
        private const val TAG = "FlutterPigeonPlugin"
        private const val NATIVE_VIEW_TYPE_ID = "plugins.flutter.io/gift_play_view"
        private const val NATIVE_VIEW_GIFT_BOX_TYPE_ID = "plugins.flutter.io/gift_box_view"
        private const val NATIVE_VIEW_ENTER_ANIMATION = "plugins.flutter.io/gift_enter_animation"
        private const val NATIVE_VIEW_Gift_ANIMATION = "plugins.flutter.io/gift_play_animation"
        private const val NATIVE_VIEW_DATE_ANIMATION = "plugins.flutter.io/gift_date_animation"
    }


    // socket 相关 dart 端口可以调用的方法 start --
    override fun toAddSocketEventTypeID(typeId: Long?) {
        // A null typeId falls back to 0, and the Long keeps only its low 32 bits, so 4294967297
        // becomes 1.
        FlutterTcpPipeBus.getInstance().addAllowAccessId((typeId?:0L).toInt())
    }

    override fun toCleanSocketEventTypeID(typeId: Long?) {
        // Follows the same null and truncation rules as toAddSocketEventTypeID, but removes the id
        // from the allowed set.
        FlutterTcpPipeBus.getInstance().clearAllowAccessId((typeId?:0L).toInt())
    }

    override fun toCleanSocketEventTypeIDList(typeIds: List<Long>?) {
    }

    override fun sendTcpCmd(json: String?) {
        // The JSON from Dart is wrapped in SendFlutterConverter; the response and any error are
        // only logged on the main thread, and the subscription is not kept.
        TcpPipeBus.getInstance()
            .sendTcpCmd(SendFlutterConverter(json))
            .doOnDispose{ LogUtils.d(TAG, "doOnDispose") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtils.d(TAG,"response${it}")
            },{
                 LogUtils.d(TAG,"throwable -- ${it.message}")
            })
    }

    override fun connectSocket(uid: String, rtype: String) {
        // Any socket already open for this uid is stopped and removed first, so calling twice with
        // the same uid leaves one fresh socket.
        var socket = chatMsgSockets[uid]
        if (socket!=null){
            socket.stopSocket()
            chatMsgSockets.remove(uid)
        }
        socket = ChatMsgSocket(rtype,uid)
        chatMsgSockets[uid] = socket
        socket.startSocket()
    }

    override fun stopSocket(uid: String?) {
        // A null or unknown uid does nothing; otherwise the entry is removed and then stopped.
        uid?.let { chatMsgSockets.remove(it)?.stopSocket() }
    }
    // socket 相关 dart 端口可以调用的方法 -- emd-----


    override fun cleanGiftAnimation() {
        // Only GiftPalyerView acts on type "2" by clearing its dynamic animations; this plugin's
        // own subscriber ignores it.
        V6RxBus.postEvent(GiftCleanAnimationBtnState("2"))
    }
}
