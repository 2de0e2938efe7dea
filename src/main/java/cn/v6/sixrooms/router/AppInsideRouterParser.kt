/*
 * Turns an in-app router URI into a RouterRequest. The route name is the scheme, authority and
 * path with the query dropped, and the parameter JSON holds every query parameter. parse returns
 * the shared default request only for empty input. Unlike the sixroomsslzb parsers it reads no
 * target parameter and always attaches a JSON string.
 */
package cn.v6.sixrooms.router

import android.net.Uri
import android.text.TextUtils

import cn.v6.v6library.utils.CollectionUtils
import cn.v6.v6library.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * @描述 应用内部路由解析器
 */
class AppInsideRouterParser : IRouterParser {

    companion object {
        private const val TAG = "JsRouterParser"
        /**
         * One shared parser is created on first access under a lock; RouterDispatcher picks it for
         * the router scheme.
         */
        @JvmStatic
        val instance: AppInsideRouterParser by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AppInsideRouterParser() }
    }

    /**
     * Same route string as DefaultRouterExecutor.getRouter.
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


        // Always called, so executors see "{}" rather than null when the URI has no query.
        val routerParamBean: String = parserRouterParams(uri)
        LogUtils.dToFile(TAG, "parse--->routerParamBean==$routerParamBean")

        return RouterRequest(routerPath, routerParamBean)

    }


    /**
     * 1、从 uri 中解析出路由 path
     */
    private fun parserRouterPath(uri: Uri): String {
        LogUtils.dToFile(TAG, "parserRouterPath--->uri==$uri")

        val scheme = uri.scheme
        val preProtocol = if (TextUtils.isEmpty(scheme)) "" else scheme

        val path = "$preProtocol://${uri.authority}${uri.path}"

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
        queryParameterNames.forEach { queryParamKey ->
            val queryParam: String? = uri.getQueryParameter(queryParamKey)
            LogUtils.dToFile(TAG, "parserRouterParams---forEach--->queryParam==$queryParam")
            // Every key is copied with its first decoded value, including one named target.
            jsonObject.put(queryParamKey, queryParam)
        }
        LogUtils.dToFile(TAG, "parserRouterParams--->json==${jsonObject.toString()}")

        return jsonObject.toString()
    }

}
