/*
 * Fallback executor for the default route string: it ignores its parameters and returns the
 * generator's empty-route result. RouterDispatcher also runs it directly when the router is empty.
 */
package cn.v6.sixrooms.router

import cn.v6.v6library.utils.LogUtils

/**
 * @描述 默认的路由执行器
 */
class DefaultRouterExecutor : IRouterExecutor<EmptyRouterParam> {

    override fun getRouter(): String = "router://ad/acivity/module/default"

    override fun execute(params: EmptyRouterParam): RouterResult<Any> {
        LogUtils.dToFile("DefaultRouterEvaluator", "execute--->context==")
        LogUtils.dToFile("DefaultRouterEvaluator", "execute--->params==$params")
        return RouterResultGenerator.generateEmptyRoute()
    }
}
