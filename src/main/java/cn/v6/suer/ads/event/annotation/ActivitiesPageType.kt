package cn.v6.suer.ads.event.annotation

import androidx.annotation.StringDef

/**
 * 活动所在页面：首页、直播间。Activity data names its page by these values ("pageType").
 */
@StringDef(ActivitiesPageType.INDEX, ActivitiesPageType.ROOM)
@Retention(AnnotationRetention.SOURCE)
annotation class ActivitiesPageType {
    companion object {
        const val INDEX = "INDEX"
        const val ROOM = "ROOM"
    }
}
