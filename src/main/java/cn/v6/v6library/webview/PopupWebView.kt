package cn.v6.v6library.webview

import cn.v6.sixrooms.jscommand.JsCommandDispatcher
import cn.v6.sixrooms.jscommand.JsCommandResultGenerator
import cn.v6.sixrooms.jscommand.JsJsonParser
import cn.v6.v6library.event.SendSocketMessageToH5
import cn.v6.v6library.utils.LogUtils
import com.common.bus.V6RxBus
import org.json.JSONObject

/**
 * Native side of one H5 pop-up that Flutter shows, known by its tag. The page's JS calls arrive
 * here and run as JS commands through JsCommandDispatcher.
 */
class PopupWebView {

    companion object {
        private const val TAG = "PopupWebView"
    }

    private var tag: String? = null

    /**
     * Set once the pop-up is dismissed or destroyed: later JS calls answer "当前页面已关闭".
     */
    private var isClosed = false

    fun onWebViewCreated(tag: String) {
        LogUtils.dToFile(TAG, "onWebViewCreated--->tag==$tag")
        this.tag = tag
    }

    fun onPageStarted() {
        LogUtils.dToFile(TAG, "onPageStarted--->tag==$tag")
    }

    fun onPageFinished() {
        LogUtils.dToFile(TAG, "onPageFinished--->tag==$tag")
    }

    fun onProgress(progress: String?) {
        LogUtils.dToFile(TAG, "onProgress--->tag==$tag, progress==$progress")
    }

    fun onDismiss() {
        LogUtils.dToFile(TAG, "onDismiss--->tag==$tag")
        isClosed = true
    }

    fun onDestroy() {
        LogUtils.dToFile(TAG, "onDestroy--->tag==$tag")
        isClosed = true
    }

    /**
     * Runs the JS command methodName with params (a JSON object, or other text, which the command
     * gets as {"param": text}) and returns the result JSON for the page.
     */
    fun jsEntry(methodName: String?, params: String): String {
        LogUtils.dToFile(TAG, "jsEntry--->tag==$tag, methodName==$methodName, params==$params")
        if (isClosed) {
            return JsCommandResultGenerator.generateActivityFinishRoute()
        }
        return try {
            val jsonData = JSONObject().put("method", methodName)
                .put("param", if (JsJsonParser.isJson(params)) JSONObject(params) else params)
            JsCommandDispatcher.getInstance().executeJsEntry(jsonData.toString())
        } catch (e: Exception) {
            JsCommandResultGenerator.generateException(params, e)
        }
    }

    /**
     * A JS channel call answered asynchronously: the command's result goes to the channel name of
     * this pop-up through SendSocketMessageToH5 (Flutter sendSocketToWebView).
     */
    fun getJavaScriptChanelReturnString(methodName: String?, params: String?, name: String?): String {
        val result = jsEntry(methodName, params ?: "")
        V6RxBus.postEvent(SendSocketMessageToH5(result, name, tag))
        return result
    }
}
