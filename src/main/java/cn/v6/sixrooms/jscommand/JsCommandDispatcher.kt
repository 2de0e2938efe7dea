/*
 * Turns a JSON request string from the JS side into a JSON result string by running one registered
 * command. Input is checked for emptiness and for object shape through JsJsonParser, then split by
 * JsEntryParser into a command name and a parameter JSON string. The name is looked up in
 * JsCommandManager, both for the command instance and for its parameter type. The parameter JSON
 * is turned into that type and handed to the command's execute, and the returned result is
 * serialized back. The dispatcher holds no state of its own, and its single instance is created
 * lazily by the holder object.
 */
package cn.v6.sixrooms.jscommand

import android.text.TextUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import org.json.JSONException

/**
 * 类描述：JS命令指令分发器
 */
class JsCommandDispatcher private constructor() {

    companion object {
        private const val TAG = "JsCommandDispatcher"

        /**
         * The nested holder is initialized only on first access, so the instance is created once,
         * on the first getInstance call.
         */
        private object JsCommandDispatcherHolder {

            val instance = JsCommandDispatcher()

        }

        @JvmStatic
        fun getInstance(): JsCommandDispatcher {
            return JsCommandDispatcherHolder.instance
        }
    }

    /**
     * @param jsonData 执行js方法时的json数据，为requestBean对应的json
     * @return 转发结果
     */
    @Throws(JSONException::class)
    fun executeJsEntry(jsonData : String): String {
        LogUtils.dToFile(TAG, "executeJsEntry--->context==")

        //执行JS入口的参数
        LogUtils.dToFile(TAG, "executeJsEntry--->jsonData==${jsonData}")
        // Empty input is answered with an error result prefixed "jsEntry" rather than with an
        // exception.
        if (TextUtils.isEmpty(jsonData)) {
            return JsonParseUtils.obj2Json(JsCommandResultGenerator.generateEmptyJsParam("jsEntry"))
        }

        // Only a top-level JSON object passes this check, so an array, a bare string or malformed
        // text all get the JSON-format error.
        val isJson = JsJsonParser.isJson(jsonData)
        LogUtils.dToFile(TAG, "executeJsEntry--->isJson==$isJson")
        if (!isJson) {
            return JsonParseUtils.obj2Json(
                JsCommandResultGenerator.generateJsonError("jsEntry")
            )
        }

        //将参数转化为转化为request
        val jsCommandRequest = JsEntryParser.getInstance().parserCommandRequest(jsonData)
            ?: return generateNotFound(jsonData)

        //根据request生成命令的结果，并转化为json
        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommandRequest==$jsCommandRequest")
        // The command name comes from the request's "method" field.
        val commandName = jsCommandRequest.commandName
        LogUtils.dToFile(TAG, "executeJsEntry--->commandName==$commandName")
        // An unregistered name gets the same not-found reply as a missing "method" field, with the
        // whole request JSON used as the message.
        val tempJsCommand = JsCommandManager.getInstance().getCommand(commandName)
            ?: return generateNotFound(jsonData)

        LogUtils.dToFile(TAG, "executeJsEntry--->tempJsCommand==$tempJsCommand")
        // This unchecked cast lets execute be called with the base parameter type; the concrete
        // type is chosen at runtime through paramType below.
        val jsCommand: JsCommand<JsCommandParam> = tempJsCommand as JsCommand<JsCommandParam>

        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommand==$jsCommand")

        // If no type was recorded for this name, the manager falls back to EmptyJsCommandParam.
        val paramType = JsCommandManager.getInstance().getCommandParamType(commandName)
        LogUtils.dToFile(TAG, "executeJsEntry--->paramType==$paramType")

        val commandParamJson = jsCommandRequest.commandParamJson
        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommandRequest.commandParamJson==$commandParamJson")
        // commandParamJson is always an object string built by JsEntryParser, so it always holds
        // the parameter fields and, when the request had one, an "extra" object.
        val jsCommandParamBean: JsCommandParam = JsonParseUtils.json2Obj(
            commandParamJson,
            paramType
        ) as JsCommandParam
        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommandParamBean==$jsCommandParamBean")
        //exec
        val jsCommandResult = jsCommand.execute(jsCommandParamBean)
        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommandResult==$jsCommandResult")
        return JsonParseUtils.obj2Json(jsCommandResult)
    }


    private fun generateNotFound(command: String): String {
        LogUtils.dToFile(TAG, "generateNotFound--->command==" + command)
        return JsonParseUtils.obj2Json(
            JsCommandResultGenerator.generateNotFound(command)
        )
    }
}
