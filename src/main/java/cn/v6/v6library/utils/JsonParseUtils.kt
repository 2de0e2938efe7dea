/*
 * Wraps one shared Gson instance that converts objects to and from JSON, and uses org.json for
 * reading a single key and for checking that text is an object.
 */
package cn.v6.v6library.utils

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Gson 序列化 / 反序列化
 */
object JsonParseUtils {

    private val gson = Gson()

    fun getGson(): Gson = gson

    fun obj2Json(obj: Any?): String = gson.toJson(obj)

    fun <T> json2Obj(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)

    fun <T> json2Obj(json: String?, type: Type): T = gson.fromJson(json, type)

    /**
     * Gson returns null for null or empty input, and that becomes an empty list here. The element
     * type comes from type, not from T.
     */
    fun <T> json2List(json: String?, type: Type): List<T> = gson.fromJson(json, type) ?: emptyList()

    /**
     * The value of key as text, "" when absent.
     */
    fun getString(json: JSONObject, key: String): String = json.optString(key)

    /**
     * Only text that parses as a JSON object counts. An array such as "[1]" makes the constructor
     * throw JSONException, so the result is false.
     */
    fun isJsonObject(s: String): Boolean {
        return try {
            JSONObject(s)
            true
        } catch (e: JSONException) {
            false
        }
    }
}
