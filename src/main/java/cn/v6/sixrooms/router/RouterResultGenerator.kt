/*
 * Builds the fixed RouterResult replies used during router execution, each with a Chinese message.
 * Code "0" means success, "1" means an unsupported router, and "2" covers every other failure.
 * Most factories return the object. The finished-page, exception and no-match factories return it
 * already serialised to JSON by JsonParseUtils.
 */
package cn.v6.sixrooms.router

import cn.v6.v6library.utils.JsonParseUtils

object RouterResultGenerator {
    @JvmStatic
    fun generateSuccess() = RouterResult<Any>("0", "路由执行成功")

    @JvmStatic
    fun generateFail() = RouterResult<Any>("2", "路由执行失败，请查看请求参数是否完整")

    @JvmStatic
    fun generateJsonError() = RouterResult<Any>("2", "执行失败，接口传递参数json格式异常")

    @JvmStatic
    fun generateEmptyRoute() = RouterResult<Any>("2", "路由执行失败，解析route字段为空")

    @JvmStatic
    fun generateActivityFinishRoute(): String {
        val result = RouterResult<Any>("2", "路由执行失败，当前页面已关闭")
        return JsonParseUtils.obj2Json(result)
    }

    @JvmStatic
    fun generateNotFound(router: String) = RouterResult<Any>("1", "${router}未支持")

    @JvmStatic
    fun generateEmptyRouterParam(router: String) = RouterResult<Any>("2", "${router}执行失败，方法参数jsonData为空")

    @JvmStatic
    fun generateJsonError(router: String) = RouterResult<Any>("2", "${router}执行失败，接口传递参数json格式异常")

    @JvmStatic
    fun generateException(exception: Exception): String {
        // A null exception message leaves the result's message null.
        val routerResult = RouterResult<Any>("2", exception.message)
        return JsonParseUtils.obj2Json(routerResult)
    }

    @JvmStatic
    fun generateNotMatch(router: String): String {
        val result = RouterResult<Any>("2", "${router}路由协议无法匹配")
        return JsonParseUtils.obj2Json(result)
    }
}
