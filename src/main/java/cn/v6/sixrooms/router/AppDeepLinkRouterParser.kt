/*
 * Turns a deep-link URI string into a RouterRequest. The route name is the scheme, authority and
 * path, with the "target" query value appended as a last segment. The parameter JSON holds every
 * other query parameter. parse builds the path first and falls back to a shared default request
 * when the input or the derived path is empty.
 */
package cn.v6.sixrooms.router

import android.net.Uri
import android.text.TextUtils

import cn.v6.v6library.utils.CollectionUtils
import cn.v6.v6library.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * @描述 应用外部路由解析器
 */
class AppDeepLinkRouterParser : IRouterParser {

    companion object {

        private const val TAG = "JsRouterParser"

        /**
         * One shared parser is created on first access under a lock; RouterDispatcher hands it out
         * for sixroomsslzb links whose host is v6.com.
         */
        @JvmStatic
        val instance: AppDeepLinkRouterParser by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AppDeepLinkRouterParser() }
    }

    /**
     * Same route string that DefaultRouterExecutor reports from getRouter.
     */
    private val defaultRouterRequest: RouterRequest by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RouterRequest("router://ad/acivity/module/default", null) }

    /**
     * 解析路由 router
     */
    @Throws(JSONException::class)
    override fun parse(router: String): RouterRequest {
        LogUtils.dToFile(TAG, "parse--->router==$router")

        if (TextUtils.isEmpty(router)) {
            return defaultRouterRequest
        }

        val uri: Uri = Uri.parse(router)
        LogUtils.dToFile(TAG, "parse--->uri==$uri")

        val routerPath: String = parserRouterPath(uri)
        LogUtils.dToFile(TAG, "parse--->routerPath==$routerPath")

        if (TextUtils.isEmpty(routerPath)) {
            return defaultRouterRequest
        }

        val hasParams: Boolean = !CollectionUtils.isEmpty(uri.queryParameterNames)
        LogUtils.dToFile(TAG, "parse--->hasParams==$hasParams")

        if (!hasParams) {
            return RouterRequest(routerPath, null)
        } else {
            // A target was found, so the query is not empty here; the JSON holds the remaining
            // parameters and is "{}" when target is the only one.
            val routerParamBean: String = parserRouterParams(uri)
            LogUtils.dToFile(TAG, "parse--->routerParamBean==$routerParamBean")

            return RouterRequest(routerPath, routerParamBean)
        }
    }

    /**
     * 1、从 uri 中解析出路由 path
     */
    private fun parserRouterPath(uri: Uri): String {
        LogUtils.dToFile(TAG, "parserRouterPath--->uri==$uri")

        var scheme: String? = uri.scheme
        if (TextUtils.isEmpty(scheme)) {
            scheme = ""
        }
        // A missing or empty target makes parse fall back to the default request.
        val targetUrl = uri.getQueryParameter("target")

        if (TextUtils.isEmpty(targetUrl)) {
            return ""
        }
        val path = "$scheme://${uri.authority}${uri.path}/$targetUrl"

        LogUtils.dToFile(TAG, "parserRouterPath-->path==$path")

        if (TextUtils.isEmpty(path)) {
            return ""
        }
        return path
    }

    /**
     * 2、从 uri 中解析出路由参数
     */
    @Throws(JSONException::class)
    private fun parserRouterParams(uri: Uri): String {
        LogUtils.dToFile(TAG, "parserRouterParams--->uri==$uri")
        LogUtils.dToFile(TAG, "parserRouterParams--->uri.queryParameterNames==${uri.queryParameterNames}")

        if (CollectionUtils.isEmpty(uri.queryParameterNames)) {
            return JSONObject().toString()
        }

        // 真实存在参数，需要解析
        val queryParameterNames: MutableSet<String> = uri.queryParameterNames

        val jsonObject = JSONObject()
        // The labelled return skips only the current key, like continue; target is left out
        // because it is already part of the route. For the example above the result is
        // {"rid":"1"}.
        queryParameterNames.forEach loop@{ queryParamKey: String ->

            val queryParam: String? = uri.getQueryParameter(queryParamKey)
            LogUtils.dToFile(TAG, "parserRouterParams---forEach--->queryParam==$queryParam")
            if (TextUtils.equals("target", queryParamKey)) {
                return@loop
            }
            // getQueryParameter gives the first decoded value of a repeated key, so later values
            // of that key are not kept.
            jsonObject.put(queryParamKey, queryParam)
        }
        LogUtils.dToFile(TAG, "parserRouterParams--->json==${jsonObject.toString()}")

        return jsonObject.toString()
    }


}
