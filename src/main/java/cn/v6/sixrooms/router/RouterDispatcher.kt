/*
 * Turns a router string into a JSON result string. executeRouter picks a parser by URI scheme and
 * host and lets it build a RouterRequest. It then looks up the executor and its parameter type in
 * RouterRegister by route name, deserializes the parameter JSON into that type, and serializes the
 * executor's result. A failed match or lookup returns a generated not-match or not-found result
 * instead of throwing. A JSONException from parsing still propagates to the caller.
 */
package cn.v6.sixrooms.router

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.text.TextUtils

import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils

import java.lang.reflect.Type

import org.json.JSONException

/**
 * @描述 路由分发器
 */
class RouterDispatcher private constructor() {

    companion object {

        private const val TAG = "RouterDispatcher"

        /**
         * One dispatcher is created on first access under a lock; the private constructor leaves
         * this as the only way to get one.
         */
        @JvmStatic
        val instance: RouterDispatcher by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RouterDispatcher() }
    }

    /**
     * 执行路由
     */
    @Throws(JSONException::class)
    fun executeRouter(router: String): String {
        LogUtils.dToFile(TAG, "executeRouter--->context==$")
        LogUtils.dToFile(TAG, "executeRouter--->router==$router")
        // 无路由处理
        if (TextUtils.isEmpty(router)) {
            // An empty router never reaches a parser or the register; the default executor is
            // built and run directly.
            val routerExecutor = DefaultRouterExecutor()
            val routerResult: RouterResult<Any> = routerExecutor.execute(EmptyRouterParam())
            return JsonParseUtils.obj2Json(routerResult)
        }

        LogUtils.dToFile(TAG, "executeRouter--->realContext==")

        // 1、根据 Scheme 匹配路由解析器
        val routerParser: IRouterParser = matchRouterParser(router)
                ?: return generateNotMatch(router)
        LogUtils.dToFile(TAG, "executeRouter--->routerParser==$routerParser")

        // 2、解析出路由请求
        val routerRequest: RouterRequest = routerParser.parse(router)
        LogUtils.dToFile(TAG, "executeRouter--->routerRequest==$routerRequest")
        val routerName: String = routerRequest.routerName
        LogUtils.dToFile(TAG, "executeRouter--->routerName==$routerName")
        // 3、匹配出路由执行器
        val tempExecutor: IRouterExecutor<out RouterParam> = RouterRegister.getInstance().getRouterEvaluator(routerName)
                ?: return generateNotFound(router)
        // The cast is unchecked, so the parameter type registered for this route must match what
        // the executor actually accepts.
        @Suppress("UNCHECKED_CAST")
        val routerExecutor: IRouterExecutor<RouterParam> = tempExecutor as IRouterExecutor<RouterParam>
        LogUtils.dToFile(TAG, "executeRouter--->tempExecutor==$tempExecutor")

        // 1、查询路由执行器
        LogUtils.dToFile(TAG, "executeRouter--->evaluator==$routerExecutor")

        // 2、查询参数类型
        val paramType: Type = RouterRegister.getInstance().getRouterEvaluatorParamType(routerName)
                ?: return JsonParseUtils.obj2Json(routerExecutor.execute(EmptyRouterParam()))
        LogUtils.dToFile(TAG, "executeRouter--->paramType==$paramType")

        // 3、转换参数
        val routerParam: RouterParam = JsonParseUtils.json2Obj(routerRequest.routerParamJson ?: "{}", paramType)
        LogUtils.dToFile(TAG, "executeRouter--->routerParam==$routerParam")

        // 4、执行路由
        val routerResult = routerExecutor.execute(routerParam)
        LogUtils.dToFile(TAG, "executeRouter--->routerResult==$routerResult")

        return JsonParseUtils.obj2Json(routerResult)
    }

    /**
     * 获取 Activity Context
     */
    private fun getActivityContext(context: Context?): Context? {
        // Unwraps ContextWrapper layers through baseContext until an Activity appears. A context
        // that is not a wrapper, or a chain with no Activity, gives null.
        var localContext: Context? = context

        while (localContext is ContextWrapper) {
            if (localContext is Activity) {
                return localContext
            }
            localContext = localContext.baseContext
        }
        return null
    }

    /**
     * 匹配路由解析器
     */
    private fun matchRouterParser(router: String): IRouterParser? {
        LogUtils.dToFile(TAG, "matchRouterParser--->router==$router")
        if (TextUtils.isEmpty(router)) {
            return null
        }

        val routerUri = Uri.parse(router)
        LogUtils.dToFile(TAG, "matchRouterParser--->routerUri==$routerUri")
        var routerScheme: String? = routerUri.scheme
        LogUtils.dToFile(TAG, "matchRouterParser--->routerScheme==$routerScheme")

        if (TextUtils.isEmpty(routerScheme)) {
            routerScheme = ""
        }

        // A URI without a scheme matches no parser.
        if (TextUtils.isEmpty(routerScheme)) {
            return null
        }
        // scheme: router
        // routerUri: router://router/home/jump/path?params
        if (TextUtils.equals("router", routerScheme)) {
            // 应用内部路由
            LogUtils.dToFile(TAG, "matchRouterParser--->AppInsideRouterParser")
            return AppInsideRouterParser.instance
        }

        if (TextUtils.equals("sixroomsslzb", routerScheme)) {
            // 外部协议路由
            LogUtils.dToFile(TAG, "matchRouterParser--->routerUri.host==${routerUri.host}")
            // For sixroomsslzb only the host decides: cn.v6.sixrooms goes to the outside parser,
            // v6.com to the deep-link parser, and any other host gets no parser.
            when (routerUri.host) {
                "cn.v6.sixrooms" -> {
                    LogUtils.dToFile(TAG, "matchRouterParser--->AppOutsideRouterParser")
                    return AppOutsideRouterParser.instance
                }
                "v6.com" -> {
                    LogUtils.dToFile(TAG, "matchRouterParser--->AppDeepLinkRouterParser")
                    return AppDeepLinkRouterParser.instance
                }
                else -> {
                    LogUtils.dToFile(TAG, "matchRouterParser--->router host not find RouterParser")
                    return null
                }
            }

        }

        LogUtils.dToFile(TAG, "matchRouterParser--->router scheme not find RouterParser")
        return null
    }

    /**
     * 无路由执行器生成
     */
    private fun generateNotFound(router: String): String {
        LogUtils.dToFile(TAG, "generateNotFound--->router==$router")
        // Unlike the not-match case, the generator returns an object here, and it is serialized in
        // this method.
        return JsonParseUtils.obj2Json(RouterResultGenerator.generateNotFound(router))
    }

    /**
     * 无法匹配路由解析器生成
     */
    private fun generateNotMatch(router: String): String {
        LogUtils.dToFile(TAG, "generateNotFound--->router==$router")
        return RouterResultGenerator.generateNotMatch(router)
    }
}
