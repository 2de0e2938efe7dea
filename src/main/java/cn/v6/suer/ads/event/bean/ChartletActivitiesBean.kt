package cn.v6.suer.ads.event.bean

/**
 * 活动挂件：页面上一个浮动的活动入口（H5 url），按 position 与 sort 摆放
 */
data class ChartletActivitiesBean(
    var isSingle: String? = null,
    var position: String? = null,
    var sort: String? = null,
    var url: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var eventName: String? = null,
    var sWidth: String? = null,
    var sHeight: String? = null,
    var dataSource: String? = null,
    var pageClass: String? = null
)
