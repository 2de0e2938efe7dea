/*
 * Connects Flutter pigeon channels to the native ad and popup-webview system in both directions.
 * On attach it registers itself as the handler for three host APIs, builds three Flutter-side
 * proxies, and subscribes to bus events that it turns into Flutter calls. Flutter calls back into
 * page-keyed methods, where init must come first because the later lifecycle calls act on banners
 * that init creates. Flutter also calls tag-keyed webview callbacks that act on AdSystem's shared
 * popup-webview map. For any tag, onWebViewCreated must come first, or the other tag calls do
 * nothing.
 */
package com.pelsatix.emo.pigeon

import android.text.TextUtils

import cn.v6.suer.ads.event.ChartletActivitiesEvent
import cn.v6.suer.ads.event.ShowH5DialogEvent
import cn.v6.suer.ads.event.StartActivityEvent
import cn.v6.suer.ads.event.annotation.ActivitiesPageType
import cn.v6.suer.ads.event.bean.ChartletActivitiesBean
import cn.v6.suer.ads.lifecycle.IndexWebViewBanner
import cn.v6.suer.ads.lifecycle.RoomWebViewBanner
import cn.v6.suer.ads.lifecycle.WebViewBanner
import cn.v6.suer.ads.manager.AdSystem
import cn.v6.v6library.event.OpenEvent
import cn.v6.v6library.event.SendSocketMessageToH5
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.webview.PopupWebView

import com.common.bus.V6RxBus

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.reactivex.android.schedulers.AndroidSchedulers

import org.json.JSONArray
import org.json.JSONObject

class RoomPopSystemPlugin : FlutterPlugin, PopUpSystem.HostPopUpSystem,
    PopUpSystem.HostPopUpSystemInfo, PopUpSystem.HostPopUpWebView {

    companion object {
        /**
         * Every toObservable call in initFlutterEvent also uses this as its holder id, so
         * onDetachedFromEngine can clear them all with one call.
         */
        private val TAG = "RoomPopSystemPlugin"
    }

    /**
     * Set only by init; until then, lifecycle calls for that page reach no banner and do nothing.
     */
    var indexWebViewBanner: WebViewBanner? = null
    var roomWebViewBanner: WebViewBanner? = null
    /**
     * Created in onAttachedToEngine and not reset on detach; the bus handlers use safe calls, so a
     * null proxy just drops the event.
     */
    var flutterPopUpSystem: PopUpSystem.FlutterPopUpSystem? = null
    var flutterPopUpWebView: PopUpSystem.FlutterPopUpWebView? = null
    var flutterSendSocketWebView: PopUpSystem.FlutterSendSocketWebView? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The proxies are built before initFlutterEvent runs, so the subscriptions it creates
        // already have non-null targets.
        PopUpSystem.HostPopUpSystem.setup(flutterPluginBinding.binaryMessenger, this)
        flutterPopUpSystem = PopUpSystem.FlutterPopUpSystem(flutterPluginBinding.binaryMessenger)
        flutterPopUpWebView = PopUpSystem.FlutterPopUpWebView(flutterPluginBinding.binaryMessenger)
        flutterSendSocketWebView =
            PopUpSystem.FlutterSendSocketWebView(flutterPluginBinding.binaryMessenger)
        PopUpSystem.HostPopUpSystemInfo.setup(flutterPluginBinding.binaryMessenger, this)
        PopUpSystem.HostPopUpWebView.setup(flutterPluginBinding.binaryMessenger, this)
        initFlutterEvent()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null as the handler unregisters this instance from each host channel.
        PopUpSystem.HostPopUpSystem.setup(binding.binaryMessenger, null)
        PopUpSystem.HostPopUpSystemInfo.setup(binding.binaryMessenger, null)
        PopUpSystem.HostPopUpWebView.setup(binding.binaryMessenger, null)
        V6RxBus.clearObservableByHolderId(TAG)
    }

    private fun initFlutterEvent() {
        // Routes by param type: "normal" opens a normal popup, while "headless" opens a headless
        // popup with mode "2" when isHappy is "1" and mode "1" otherwise. Any other type, or a
        // null param, is ignored.
        V6RxBus.toObservable(TAG, OpenEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if ("normal" == event.getParam()?.type) {
                    flutterPopUpWebView?.showPopUpNormal(
                        event.getUrl()
                    ) { reply: Void? -> }
                } else if ("headless" == event.getParam()?.type) {
                    // TextUtils.equals accepts null, so a missing isHappy compares unequal and
                    // falls through to mode "1".
                    if (TextUtils.equals("1", event.getParam()?.isHappy)) {
                        flutterPopUpWebView?.showPopUpHeadless(
                            "2",
                            event.getUrl()
                        ) { reply: Void? -> }
                    } else {
                        flutterPopUpWebView?.showPopUpHeadless(
                            "1",
                            event.getUrl()
                        ) { reply: Void? -> }
                    }
                }
            }

        // Type "1" opens a normal popup and type "3" a headless popup with mode "1"; any other
        // type is ignored.
        V6RxBus.toObservable(TAG, StartActivityEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                if (event.type.equals("1")) {
                    flutterPopUpWebView?.showPopUpNormal(
                        event.url
                    ) { reply: Void? -> }
                } else if (!event.type.equals("1") && event.type.equals("3")) {
                    flutterPopUpWebView?.showPopUpHeadless(
                        "1",
                        event.url
                    ) { reply: Void? -> }
                }
            })
        // Passes the message, name and tag through unchanged to the Flutter webview bridge.
        V6RxBus.toObservable(TAG, SendSocketMessageToH5::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                flutterSendSocketWebView?.sendSocketToWebView(
                    event.jsonSocketMsg,
                    event.name,
                    event.tag
                ) { reply: Void? -> }
            }
        // Only ROOM page events are serialized; the error callback logs the failure, but the
        // subscription still ends after it.
        V6RxBus.toObservable(TAG, ChartletActivitiesEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event: ChartletActivitiesEvent ->
                LogUtils.wToFile(TAG + " : accept-----pChartletActivitiesEvent===" + event)
                if (ActivitiesPageType.ROOM == event.pageType) {
                    val mRoomEventChartletBeans: List<ChartletActivitiesBean> =
                        event.chartletList
                    // Serialize the room chartlets so Flutter can render them
                    val jsonObject = JSONObject()
                    // Each bean becomes one object, in list order, giving
                    // {"chartletList":[{"isSingle":...,"url":...},...],"pageType":...}; an empty
                    // list is still sent, as an empty array.
                    val chartletList = JSONArray()
                    for (bean in mRoomEventChartletBeans) {
                        val chartletJson = JSONObject()
                        chartletJson.put("isSingle", bean.isSingle)
                        chartletJson.put("position", bean.position)
                        chartletJson.put("sort", bean.sort)
                        chartletJson.put("url", bean.url)
                        chartletJson.put("startTime", bean.startTime)
                        chartletJson.put("endTime", bean.endTime)
                        chartletJson.put("eventName", bean.eventName)
                        chartletJson.put("sWidth", bean.sWidth)
                        chartletJson.put("sHeight", bean.sHeight)
                        chartletJson.put("dataSource", bean.dataSource)
                        chartletJson.put("pageClass", bean.pageClass)
                        chartletList.put(chartletJson)
                    }
                    jsonObject.put("chartletList", chartletList)
                    jsonObject.put("pageType", event.pageType)
                    flutterPopUpSystem?.showChartlet(
                        jsonObject.toString()
                    ) { }
                    LogUtils.wToFile(
                        TAG + " : accept-----mRoomEventChartletBeans===" + mRoomEventChartletBeans
                    )
                }
            }) { e ->
                LogUtils.wToFile(TAG + " : accept---Throwable--" + e.message)
            }
        // Forwards the info payload as is and logs it after the call.
        V6RxBus.toObservable(TAG, ShowH5DialogEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                flutterPopUpSystem?.showPopUp(t.info) { }
                LogUtils.wToFile(TAG + " : accept-----ShowH5DialogEvent===" + t.info)
            }) { e ->
                LogUtils.wToFile(
                    TAG + " : accept---Throwable--" + e.message
                )
            }
    }


    /**
     * Any page other than "INDEX", null included, builds and subscribes a room banner. A second
     * call for the same page replaces the field and subscribes the new banner again.
     */
    override fun init(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner = IndexWebViewBanner()
            AdSystem.subscribe(
                indexWebViewBanner!!, ActivitiesPageType.INDEX
            )
        } else {
            roomWebViewBanner = RoomWebViewBanner()
            AdSystem.subscribe(
                2, 2, roomWebViewBanner!!, ActivitiesPageType.ROOM
            )
        }
    }

    /**
     * Uses the same routing as init, so a null page reaches the room banner.
     */
    override fun onCreate(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onCreate()
        } else {
            roomWebViewBanner?.onCreate()
        }
    }

    /**
     * Does nothing if init has not created the banner for this page.
     */
    override fun onResume(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onResume()
        } else {
            roomWebViewBanner?.onResume()
        }
    }

    override fun onPause(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onPause()
        } else {
            roomWebViewBanner?.onPause()
        }
    }

    override fun onStop(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onStop()
        } else {
            roomWebViewBanner?.onStop()
        }
    }

    /**
     * The banner field is kept after onDestroy, so a later lifecycle call for this page still
     * reaches the destroyed instance.
     */
    override fun onDestroy(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onDestroy()
        } else {
            roomWebViewBanner?.onDestroy()
        }
    }

    /**
     * Passes the request straight to AdSystem.
     */
    override fun getActivitiesHttpData(eventName: String?) {
        AdSystem.getActivitiesHttpData(eventName)
    }

    override fun getActivitiesSocketData(rUid: String?, typeId: String?, init: String?) {
        AdSystem.getActivitiesSocketData(rUid, typeId, init)
    }


    /**
     * Creates at most one PopupWebView per tag; a repeated call with the same tag keeps the
     * existing instance.
     */
    override fun onWebViewCreated(tag: String) {
        if (AdSystem.getPopupWebViews()[tag] == null) {
            val popupWebView: PopupWebView = PopupWebView()
            popupWebView.onWebViewCreated(tag)
            AdSystem.getPopupWebViews().put(tag, popupWebView)
        }
    }

    /**
     * A tag with no entry in the map makes this a no-op.
     */
    override fun onPageStarted(tag: String?) {
        val popupWebView: PopupWebView? =
            AdSystem.getPopupWebViews()[tag]
        popupWebView?.onPageStarted()
    }

    override fun onPageFinished(tag: String?) {
        val popupWebView: PopupWebView? =
            AdSystem.getPopupWebViews()[tag]
        popupWebView?.onPageFinished()
    }

    /**
     * Runs dismiss, then destroy, then removes the map entry, so later calls with this tag do
     * nothing until onWebViewCreated adds a new instance.
     */
    override fun onDismiss(tag: String?) {
        val popupWebView: PopupWebView? = AdSystem.getPopupWebViews()[tag]
        popupWebView?.onDismiss()
        popupWebView?.onDestroy()
        AdSystem.getPopupWebViews().remove(tag)
    }

    /**
     * The progress string is forwarded without parsing.
     */
    override fun onProgress(tag: String?, progress: String?) {
        val popupWebView: PopupWebView? =
            AdSystem.getPopupWebViews()[tag]
        popupWebView?.onProgress(progress)
    }

    /**
     * Calls the string-returning variant, but its result is discarded, so Flutter receives nothing
     * back.
     */
    override fun getJavaScriptChanelVoid(tag: String?, methodName: String?, params: String?, name: String?) {
        val popupWebView: PopupWebView? =
            AdSystem.getPopupWebViews()[tag]
        popupWebView?.getJavaScriptChanelReturnString(methodName, params, name)
    }

    /**
     * Returns null when no webview is registered for the tag; otherwise it returns the webview's
     * own jsEntry result.
     */
    override fun jsEntry(tag: String?, methodName: String?, params: String): String? {
        val popupWebView: PopupWebView? =
            AdSystem.getPopupWebViews()[tag]
        return popupWebView?.jsEntry(methodName, params)
    }
}
