/*
 * Turns an H5-supplied JSON config into a socket TcpRequest. convert reads the config's "data"
 * field and substitutes an auth key taken from the extras bundle. generateCommand then wraps the
 * result as an encrypted sendmessage command.
 */
package cn.v6.v6library.socket

import android.os.Bundle
import android.text.TextUtils

import cn.v6.v6library.socket.common.TcpRequest
import cn.v6.v6library.socket.common.TcpRequestConverter
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

/**
 *
 * @desc 将H5端的配置转换为socket请求
 *
 */
class H5Converter(private val jsonConfig: String) : TcpRequestConverter<String>() {

    override fun convert(extras: Bundle?): TcpRequest {
        val extraParams = extras?.getString("auth_key")
        val contentSource: String = JsonParseUtils.getString(JSONObject(jsonConfig), "data")
        // The placeholder is replaced only when it is present and the bundle supplies a non-empty
        // auth_key; otherwise the text passes through with the placeholder intact.
        val finalContent = if (contentSource.contains("%\$authkey\$%") && !TextUtils.isEmpty(extraParams)) {
            contentSource.replace("%\$authkey\$%", extraParams ?: "")
        } else { //不需要authkey的就不需要处理
            contentSource
        }
        LogUtils.d("H5Converter", "convert--->result==$finalContent")
        return TcpRequest(generateCommand(JSONObject(finalContent)))
    }

    @Throws(JSONException::class)
    override fun generateCommand(content: JSONObject): String {
        // App info is added under "ic" before encryption, and the frame is two CRLF-terminated
        // lines: the command line, then the content line.
        content.put("ic", AppInfoUtils.getAppInfo())
        return StringBuffer().apply {
            append("command").append("=").append("sendmessage").append("\r\n")
            append("content").append("=").append(
                    TcpRequestConverter.encryptContent(content.toString()))
            append("\r\n")
        }.toString()
    }
}
