package cn.v6.suer.ads.lifecycle

/**
 * 首页活动
 */
class IndexWebViewBanner : WebViewBanner()
