/*
 * Reports whether text parses with Gson as a top-level JSON object.
 */
package cn.v6.sixrooms.jscommand

import android.text.TextUtils
import cn.v6.v6library.utils.LogUtils
import com.google.gson.JsonParser

object JsJsonParser {

    const val TAG = "JsJsonParser"

    fun isJson(content: String): Boolean {
        if (TextUtils.isEmpty(content)) {
            return false
        }

        val parser = JsonParser()
        var result = false
        try {
            // Valid JSON that is not an object gives false, and a parse failure is caught, logged
            // and also gives false.
            result = parser.parse(content).isJsonObject
        } catch (e: Exception) {
            LogUtils.dToFile(TAG, "isJson--->content==" + content)
        }

        return result
    }
}
