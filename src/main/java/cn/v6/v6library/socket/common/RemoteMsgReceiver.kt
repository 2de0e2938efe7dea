package cn.v6.v6library.socket.common

import cn.v6.v6library.utils.JsonParseUtils

import org.json.JSONObject

/**
 * One chat-socket message of type [typeId]; [msg] is its JSON.
 */
class RemoteMsgReceiver(val typeId: Int, val msg: String) {

    /**
     * The message's "content" object parsed into [cls].
     */
    fun <T> getRemoteContentValue(cls: Class<T>): T =
        JsonParseUtils.json2Obj(JSONObject(msg).optString("content"), cls)
}
