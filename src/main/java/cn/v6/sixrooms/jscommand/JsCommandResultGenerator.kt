/*
 * Builds the fixed JsCommandResult replies, each pairing a status code string with a Chinese
 * message. Code "0" means success, "1" means the command is not supported, and "2" covers every
 * other failure. Most methods return the result object for the caller to serialize.
 * generateActivityFinishRoute and generateException return an already serialized JSON string
 * instead.
 */
package cn.v6.sixrooms.jscommand

import cn.v6.v6library.utils.JsonParseUtils

/**
 * 类描述：JsCommandResult生成类
 */
object JsCommandResultGenerator {

    @JvmStatic
    fun generateSuccess(): JsCommandResult<Any> {
        return JsCommandResult("0", "路由执行成功")
    }

    @JvmStatic
    fun generateFail(): JsCommandResult<Any> {
        return JsCommandResult("2", "路由执行失败，请查看请求参数是否完整")
    }

    @JvmStatic
    fun generateJsonError(): JsCommandResult<Any> {
        return JsCommandResult("2", "执行失败，接口传递参数json格式异常")
    }

    @JvmStatic
    fun generateEmptyRoute(): JsCommandResult<Any> {
        return JsCommandResult("2", "路由执行失败，解析route字段为空")
    }

    @JvmStatic
    fun generateActivityFinishRoute(): String {
        return JsonParseUtils.obj2Json(
            JsCommandResult<Any>("2", "路由执行失败，当前页面已关闭")
        )

    }

    @JvmStatic
    fun generateNotFound(message: String): JsCommandResult<Any> {
        // For example, generateNotFound("jsEntry") gives the message "jsEntry未支持"; the dispatcher
        // passes the whole request JSON here.
        return JsCommandResult("1", message + "未支持")
    }

    @JvmStatic
    fun generateEmptyJsParam(message: String): JsCommandResult<Any> {
        return JsCommandResult("2", message + "执行失败，方法参数jsonData为空")
    }

    @JvmStatic
    fun generateJsonError(message: String): JsCommandResult<Any> {
        return JsCommandResult("2", message + "执行失败，接口传递参数json格式异常")
    }

    @JvmStatic
    fun generateException(jsonData: String, exception: Exception): String {
        // If the exception has no message, Kotlin string concatenation inserts the text "null".
        return JsonParseUtils.obj2Json(JsCommandResult<Any>("2", jsonData + "解析异常：" + exception.message))
    }

    @JvmStatic
    fun generateEmptyParam(commandName: String): JsCommandResult<Any> {
        return JsCommandResult("2", commandName + "执行失败，方法参数为空")
    }

    @JvmStatic
    fun generateEmptyParam(commandName: String, paramName: String): JsCommandResult<Any> {
        return JsCommandResult("2", commandName + "方法" + paramName + "参数为空")
    }

}
