/*
 * Splits a request JSON object into a command name, read from "method", and a single parameter
 * object returned as a string. A string "param" is wrapped as {"param": value}, an object "param"
 * is used as it is, and any other or missing value becomes an empty object. The "extra" object is
 * then copied onto the parameter object.
 */
package cn.v6.sixrooms.jscommand

import android.text.TextUtils
import cn.v6.v6library.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 转发json字符串解析类
 */
class JsEntryParser {

    companion object {
        private const val TAG = "JsEntryParser"

        private object JsEntryParserHolder {

            val instance = JsEntryParser()

        }

        @JvmStatic
        fun getInstance(): JsEntryParser {
            return JsEntryParserHolder.instance
        }
    }

    @Throws(JSONException::class)
    fun parserCommandRequest(jsonData: String): JsCommandRequest? {
        LogUtils.dToFile(TAG, "parserCommandRequest--->jsonData==" + jsonData)
        // The JSONObject constructor throws JSONException on text that is not an object; the
        // dispatcher checks the text with JsJsonParser before calling this.
        val commandRequestJson = JSONObject(jsonData)

        val commandName = commandRequestJson.optString("method")
        LogUtils.dToFile(TAG, "parserCommandRequest--->commandName==" + commandName)
        // optString returns an empty string when "method" is missing, so the request yields null
        // and the dispatcher replies not-found.
        if (TextUtils.isEmpty(commandName)) {
            return null
        }

        //参数
        val hasParams = commandRequestJson.has("param")
        LogUtils.dToFile(TAG, "parserCommandRequest--->hasParams==" + hasParams)
        val commandRequestParam: JSONObject = if (hasParams) {
            val jsEntryParam = commandRequestJson.opt("param")
            // For example, {"method":"a","param":"x"} becomes the parameter object {"param":"x"},
            // and "extra" is added afterwards.
            if (jsEntryParam is String) {
                LogUtils.dToFile(TAG, "parserCommandRequest--->jsEntryParam is String")
                JSONObject().apply { put("param", commandRequestJson.opt("param")) }
            } else if (jsEntryParam is JSONObject) {
                LogUtils.dToFile(TAG, "parserCommandRequest--->jsEntryParam is JSONObject")
                jsEntryParam
            } else {
                LogUtils.dToFile(TAG, "parserCommandRequest--->jsEntryParam is Other")
                JSONObject()
            }
        } else {
            JSONObject()
        }

        // optJSONObject gives null when "extra" is missing or is not an object, and org.json's put
        // with a null value removes the key. An "extra" field already present inside "param" is
        // replaced or removed here.
        commandRequestParam.put("extra", commandRequestJson.optJSONObject("extra"))
        LogUtils.dToFile(TAG, "parserCommandRequest--->commandRequestParam==" + commandRequestParam)
        return JsCommandRequest(commandName, commandRequestParam.toString())
    }
}
