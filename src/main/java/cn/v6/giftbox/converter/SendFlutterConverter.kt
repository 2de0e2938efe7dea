package cn.v6.giftbox.converter

import android.os.Bundle

import cn.v6.v6library.socket.common.TcpRequest
import cn.v6.v6library.socket.common.TcpRequestConverter
import cn.v6.v6library.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * Turns a command JSON built on the Dart side into a socket request; an auth key placeholder in
 * it is filled with the socket's auth key.
 */
class SendFlutterConverter(private val json: String?) : TcpRequestConverter<String>() {

    override fun convert(extras: Bundle?): TcpRequest {
        val authKey = extras?.getString("auth_key") ?: ""
        return try {
            TcpRequest(generateCommand(JSONObject((json ?: "").replace("%\$authkey\$%", authKey))))
        } catch (e: JSONException) {
            LogUtils.e("SendFlutterConverter", "bad command json: $json")
            // Like MultiSendGiftConverter, a command that cannot be built is a null request.
            TcpRequest(null)
        }
    }
}
