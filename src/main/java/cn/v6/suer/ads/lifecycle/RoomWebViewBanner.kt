package cn.v6.suer.ads.lifecycle

/**
 * 直播间活动
 */
class RoomWebViewBanner : WebViewBanner()
