package cn.v6.suer.ads.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

import cn.v6.suer.ads.api.ActivitiesApi
import cn.v6.suer.ads.event.ChartletActivitiesEvent
import cn.v6.suer.ads.event.ShowH5DialogEvent
import cn.v6.suer.ads.event.StartActivityEvent
import cn.v6.suer.ads.event.annotation.ActivitiesPageType
import cn.v6.suer.ads.event.bean.ChartletActivitiesBean
import cn.v6.suer.ads.lifecycle.WebViewBanner
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.CommonObserverV3
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.webview.PopupWebView

import com.common.bus.V6RxBus
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 广告（活动）系统: loads the activities from the HTTP API, keeps one subscription per page and
 * posts each page's chartlets, pop-ups and start pages on V6RxBus while the page is resumed and the
 * app is in the foreground. Also holds the H5 pop-up web views by tag. Used on the main thread.
 */
object AdSystem {

    private const val TAG = "AdSystem"

    /**
     * Answer: {"flag":"001","content":[activity…]}; an activity is
     * {"eventName","pageType","chartletList":[ChartletActivitiesBean…],"popUp":{…},"start":{"type","url"}}.
     */
    private const val PADAPI = "coop-mobile-getActivities.php"

    private var hasInit = false

    private var startedActivities = 0

    private val popupWebViews = HashMap<String, PopupWebView>()

    private val pageBanners = HashMap<String, WebViewBanner>()

    /**
     * Loaded activities by eventName; a later answer replaces an activity of the same name.
     */
    private val activities = LinkedHashMap<String, JSONObject>()

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun isHasInit() = hasInit

    @JvmStatic
    fun init() {
        LogUtils.dToFile(TAG, "init--->")
        hasInit = true
    }

    /**
     * 跟踪 Activity 生命周期：activities are posted only while one of the app's activities is
     * started; coming back to the foreground posts them to the resumed pages again.
     */
    @JvmStatic
    fun registerActivityLifeCycle(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0) {
                    pageBanners.values.toList().forEach { dispatch(it) }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * 加载全部活动
     */
    fun initData() {
        requestActivities(HashMap())
    }

    /**
     * 加载一个活动（eventName）的数据
     */
    @JvmStatic
    fun getActivitiesHttpData(eventName: String?) {
        requestActivities(hashMapOf("eventName" to (eventName ?: "")))
    }

    /**
     * 加载直播间 rUid 里由 socket 消息 typeId 驱动的活动数据；init "1" 为进房时的首次加载
     */
    @JvmStatic
    fun getActivitiesSocketData(rUid: String?, typeId: String?, init: String?) {
        requestActivities(hashMapOf("ruid" to (rUid ?: ""), "typeId" to (typeId ?: ""), "init" to (init ?: "")))
    }

    @JvmStatic
    fun subscribe(banner: WebViewBanner, @ActivitiesPageType pageType: String) {
        subscribe(0, 0, banner, pageType)
    }

    /**
     * A page holds one subscription; a new banner for the page replaces the old one.
     */
    @JvmStatic
    fun subscribe(positionCount: Int, countPerPosition: Int, banner: WebViewBanner, @ActivitiesPageType pageType: String) {
        LogUtils.dToFile(TAG, "subscribe--->pageType==$pageType, positionCount==$positionCount, countPerPosition==$countPerPosition")
        banner.pageType = pageType
        banner.positionCount = positionCount
        banner.countPerPosition = countPerPosition
        pageBanners[pageType] = banner
    }

    fun unsubscribe(banner: WebViewBanner) {
        pageBanners.remove(banner.pageType, banner)
    }

    @JvmStatic
    fun getPopupWebViews(): MutableMap<String, PopupWebView> = popupWebViews

    /**
     * Posts the page's chartlets (sorted, limited per position), then the pop-up and start page of
     * each activity the page has not shown yet.
     */
    fun dispatch(banner: WebViewBanner) {
        if (!banner.isResumed || startedActivities == 0 || pageBanners[banner.pageType] !== banner) {
            return
        }
        val chartlets = ArrayList<ChartletActivitiesBean>()
        val pageActivities = activities.values.filter { banner.pageType == it.optString("pageType") }
        pageActivities.forEach { activity ->
            activity.optJSONArray("chartletList")?.let {
                chartlets.addAll(JsonParseUtils.json2List(it.toString(), object : TypeToken<List<ChartletActivitiesBean>>() {}.type))
            }
        }
        val shownChartlets = chartlets.sortedBy { it.sort?.toIntOrNull() }
            .groupBy { it.position?.toIntOrNull() ?: 0 }
            .filterKeys { banner.positionCount == 0 || it in 1..banner.positionCount }
            .values.flatMap { if (banner.countPerPosition == 0) it else it.take(banner.countPerPosition) }
        V6RxBus.postEvent(ChartletActivitiesEvent(banner.pageType, shownChartlets))

        pageActivities.filter { banner.shownEvents.add(it.optString("eventName")) }.forEach { activity ->
            activity.optJSONObject("popUp")?.let { V6RxBus.postEvent(ShowH5DialogEvent(it.toString())) }
            activity.optJSONObject("start")?.let {
                V6RxBus.postEvent(StartActivityEvent(it.optString("type"), it.optString("url")))
            }
        }
    }

    private fun requestActivities(params: HashMap<String, String>) {
        params["padapi"] = PADAPI
        LogUtils.dToFile(TAG, "requestActivities--->params==$params")
        RetrofitUtils.getAsyncRetrofit(RetrofitUtils.RetrofitConverter.STRING, UrlStrs.URL_MOBILE)
            .create(ActivitiesApi::class.java)
            .getActivities(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onActivities(it) }, { LogUtils.eToFile(TAG, "requestActivities--->error==${it.message}") })
    }

    /**
     * A body that is not a JSON object ("fail" on a network error) throws into the error consumer.
     */
    private fun onActivities(body: String) {
        LogUtils.dToFile(TAG, "onActivities--->body==$body")
        val json = JSONObject(body)
        if (CommonObserverV3.FLAG_SUCCEED != json.optString("flag")) {
            return
        }
        val content = json.optJSONArray("content") ?: return
        for (i in 0 until content.length()) {
            val activity = content.getJSONObject(i)
            activities[activity.optString("eventName")] = activity
        }
        pageBanners.values.toList().forEach { dispatch(it) }
    }
}
