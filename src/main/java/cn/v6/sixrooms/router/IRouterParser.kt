package cn.v6.sixrooms.router

import org.json.JSONException

/**
 * @描述 路由解析器：把路由 URI 解析成 RouterRequest
 */
interface IRouterParser {

    @Throws(JSONException::class)
    fun parse(router: String): RouterRequest
}
