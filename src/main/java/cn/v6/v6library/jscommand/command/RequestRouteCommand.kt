/*
 * Handles the "requestRoute" JS command. It checks the parameter, passes its router string to
 * RouterDispatcher, and turns the JSON reply back into a JsCommandResult.
 */
package cn.v6.v6library.jscommand.command

import android.text.TextUtils
import cn.v6.sixrooms.jscommand.JsCommand
import cn.v6.sixrooms.jscommand.JsCommandResult
import cn.v6.sixrooms.router.RouterDispatcher
import cn.v6.v6library.jscommand.jsparam.RequestRouteParam
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import com.google.gson.reflect.TypeToken
import org.json.JSONException

class RequestRouteCommand : JsCommand<RequestRouteParam> {
    override fun getCommandName() = "requestRoute"

    @Throws(JSONException::class)
    override fun execute(params: RequestRouteParam?): JsCommandResult<Any> {
        LogUtils.dToFile("RequestRouteCommand", "execute--->params==$params")

        // Both checks return code "2" without reaching the dispatcher; a null or empty router
        // fails the second check.
        if (params == null) {
            return JsCommandResult("2", getCommandName() + "方法参数不能为空")
        } else if (TextUtils.isEmpty(params.router)) {
            return JsCommandResult("2", getCommandName() + "方法参数route不能为空")
        }
        val resultJson = RouterDispatcher.instance.executeRouter(params.router)

        LogUtils.dToFile("RequestRouteCommand", "resultJson--->resultJson==$resultJson")
        // The reply is parsed as JsCommandResult<String> through a Gson TypeToken, so its data
        // field is read as a string.
        return JsonParseUtils.json2Obj(resultJson, object : TypeToken<JsCommandResult<String>>() {}.type)
    }

}
