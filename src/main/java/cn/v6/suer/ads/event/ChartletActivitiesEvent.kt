package cn.v6.suer.ads.event

import cn.v6.suer.ads.event.annotation.ActivitiesPageType
import cn.v6.suer.ads.event.bean.ChartletActivitiesBean
import com.common.bus.BaseEvent

/**
 * 页面的活动挂件列表
 */
data class ChartletActivitiesEvent(
    @ActivitiesPageType val pageType: String,
    val chartletList: List<ChartletActivitiesBean>
) : BaseEvent()
