package cn.v6.suer.ads.lifecycle

import cn.v6.suer.ads.event.annotation.ActivitiesPageType
import cn.v6.suer.ads.manager.AdSystem

/**
 * A page's subscription to the activity system. Its lifecycle follows the Flutter page: while the
 * page is resumed, AdSystem posts the page's chartlets, and each activity's pop-up and start page
 * once per page.
 */
abstract class WebViewBanner {

    @ActivitiesPageType
    var pageType: String = ActivitiesPageType.INDEX

    /**
     * Chartlet positions the page has (1..positionCount) and chartlets shown per position;
     * 0 means no limit.
     */
    var positionCount = 0
    var countPerPosition = 0

    var isResumed = false
        private set

    /**
     * Activities whose pop-up and start page this page has already shown.
     */
    val shownEvents = HashSet<String>()

    fun onCreate() {
        shownEvents.clear()
    }

    fun onResume() {
        isResumed = true
        AdSystem.dispatch(this)
    }

    fun onPause() {
        isResumed = false
    }

    fun onStop() {
        isResumed = false
    }

    fun onDestroy() {
        isResumed = false
        AdSystem.unsubscribe(this)
    }
}
