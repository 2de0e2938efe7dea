package cn.v6.v6library.routertab

import cn.v6.sixrooms.router.RouterParam

/**
 * 打开WebView的路由参数：url，type（"normal" / "headless"），isHappy（"1" 时 headless 页面直接打开 url）
 */
data class OpenWebViewParam(
    var url: String? = null,
    var type: String? = null,
    var isHappy: String? = null
) : RouterParam
