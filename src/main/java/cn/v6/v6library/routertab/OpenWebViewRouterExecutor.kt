/*
 * Handles the webview route by checking its url and type parameters and, on success, posting an
 * OpenEvent on V6RxBus for a subscriber to open the page. Failures return a result with code "2"
 * and a message instead of throwing.
 */
package cn.v6.v6library.routertab

import android.text.TextUtils

import cn.v6.sixrooms.router.IRouterExecutor
import cn.v6.sixrooms.router.RouterResult
import cn.v6.sixrooms.router.RouterResultGenerator
import cn.v6.v6library.event.OpenEvent
import cn.v6.v6library.utils.H5UrlUtil
import cn.v6.v6library.utils.LogUtils

import com.common.bus.V6RxBus

/**
 * 打开WebView
 */
class OpenWebViewRouterExecutor : IRouterExecutor<OpenWebViewParam> {
    override fun getRouter(): String = "router://ad/acivity/page/webview"

    override fun execute(params: OpenWebViewParam): RouterResult<Any> {
        LogUtils.dToFile("OpenWebViewRouterExecutor", "execute--->params==" + params)
        // A null or empty url or type fails before any event is posted.
        if (params.url == null || TextUtils.isEmpty(params.url)) {
            return RouterResult("2", "${getRouter()}无法匹配到参数url")
        }
        if (TextUtils.isEmpty(params.type)) {
            return RouterResult("2", "${getRouter()}无法匹配到参数type")
        }
        val url = params.url
        // Only the "normal" and "headless" types post an event; any other type falls through to a
        // failure.
        return if (TextUtils.equals(params.type, "normal")) {
            V6RxBus.postEvent(OpenEvent(params, url))
            RouterResultGenerator.generateSuccess()
        } else if(TextUtils.equals(params.type, "headless")) {
            // In headless mode, an isHappy of "1" keeps the raw url, and any other value,
            // including null, rewrites it through H5UrlUtil first.
            if(TextUtils.equals("1", params.isHappy)) {
                V6RxBus.postEvent(OpenEvent(params, url))
            } else {
                val h5Url = H5UrlUtil.generateH5URL(url)
                V6RxBus.postEvent(OpenEvent(params, h5Url.getUrl()))
            }
            RouterResultGenerator.generateSuccess()
        } else {
            RouterResult("2", "type参数不匹配")
        }
    }
}
