/*
 * Turns a SendGiftBean into the socket request that sends a gift prop. convert first reads the
 * auth key from the Bundle and then builds the JSON through the contentData getter, so the key
 * lands in the "ak" field. Each build also posts a SendBean on V6RxBus as a side effect. The
 * anonymity, whole-wheat, video-love and operation-id options are set through the constructors
 * before convert runs.
 */
package cn.v6.giftbox.converter

import android.os.Bundle
import android.text.TextUtils

import cn.v6.gift.constarts.GiftIdConstants
import cn.v6.giftbox.bean.SendBean
import cn.v6.giftbox.bean.SendGiftBean
import cn.v6.v6library.socket.common.TcpRequest
import cn.v6.v6library.socket.common.TcpRequestConverter
import cn.v6.v6library.utils.AppInfoUtils

import com.common.bus.V6RxBus

import org.json.JSONException
import org.json.JSONObject

class MultiSendGiftConverter() : TcpRequestConverter<Any>() {

    var authKey: String? = ""
    var isAnonym = false
    var bean: SendGiftBean? = null
    var isVideoLove = false
    var operId: String? = null
    var isCheckBoxChecked = false

    constructor(
        isAnonym: Boolean,
        bean: SendGiftBean,
        isVideoLove: Boolean,
        isCheckBoxChecked: Boolean,
        operId: String?
    ) : this() {
        this.isAnonym = isAnonym
        this.bean = bean
        this.isVideoLove = isVideoLove
        this.operId = operId
        this.isCheckBoxChecked = isCheckBoxChecked

    }

    constructor(isAnonym: Boolean, bean: SendGiftBean, isVideoLove: Boolean) : this() {
        this.isAnonym = isAnonym
        this.bean = bean
        this.isVideoLove = isVideoLove
    }


    /**
     * authKey must be assigned before contentData is read, because the getter copies it into the
     * request. If the Bundle has no "auth_key", org.json drops the "ak" entry, since a null value
     * removes the mapping.
     */
    override fun convert(data: Bundle): TcpRequest {
        authKey = data.getString("auth_key")
        return TcpRequest(contentData)
    }

    /**
     * Yields null when there is no bean or a JSONException is thrown; otherwise it yields the
     * command built by generateCommand from the outer object.
     */
    private val contentData: String?
        get() {
            val jsonObject = JSONObject()
            if (bean != null) {
                try {
                    val contentObject = JSONObject()
                    contentObject.put("t", bean!!.tid)
                    contentObject.put("ak", authKey)
                    contentObject.put("r", bean!!.rid)
                    contentObject.put("i", bean!!.giftId)

                    contentObject.put("n", bean!!.num)
                    contentObject.put("f", bean!!.stockTag)
                    contentObject.put("renewal", bean!!.renewal)
                    contentObject.put("y", 0)

                    // Only the exact extra "shell" marks a shell send, which adds "shell":1 inside
                    // the "o" object.
                    val shell = "shell" == bean!!.extra
                    var fillShellParam = false
                    // Gift 599 with an enounce carries it under o.599.enounce. For shell sends the
                    // flag joins that same object, so the next branch does not replace "o".
                    // Example: giftId 599, enounce set, extra "shell" gives o =
                    // {"599":{"enounce":…},"shell":1}.
                    if (!TextUtils.isEmpty(bean!!.enounce) && "599" == bean!!.giftId) {
                        val jsonObject1 = JSONObject()
                        val enounceJson = JSONObject()
                        enounceJson.put("enounce", bean!!.enounce)
                        jsonObject1.put("599", enounceJson)
                        if (shell) {
                            fillShellParam = fillShellParam(jsonObject1)
                        }
                        contentObject.put("o", jsonObject1)
                    }
                    // A shell send without the 599 enounce case gets an "o" that holds only
                    // shell:1.
                    if (shell && !fillShellParam) {
                        val jsonObject1 = JSONObject()
                        fillShellParam(jsonObject1)
                        contentObject.put("o", jsonObject1)
                    }
                    if (isAnonym) {
                        contentObject.put("anonym", "1")
                    }
                    if (this.isCheckBoxChecked) {
                        contentObject.put("isWholeWheat", "1")
                    }
                    if (!TextUtils.isEmpty(bean!!.suid)) {
                        contentObject.put("suid", bean!!.suid)
                    }
                    // "m" is always written, as an empty string when there is no text.
                    contentObject.put("m", if (TextUtils.isEmpty(bean!!.text)) "" else bean!!.text)
                    jsonObject.put("t", if (isVideoLove) "videoLoveProp_prop" else "prop_prop")
                    jsonObject.put("ic", AppInfoUtils.getAppInfo())
                    jsonObject.put("content", contentObject)

                    //气球
                    if (GiftIdConstants.isBallonGift(bean?.giftId)) {
                        // Balloon gifts always use this fixed operId, even when one was passed in.
                        // Other gifts include operId only when it is non-empty.
                        jsonObject.put("operId", "ACTION_SEND_BALLOON")
                    } else if (!(operId.isNullOrEmpty())) {
                        jsonObject.put("operId", operId)
                    }

                    // Posted on every read of contentData, so building the request twice posts
                    // twice.
                    val sendBean = SendBean(bean!!.giftId, bean!!.num, isAnonym, shell)
                    V6RxBus.postEvent(sendBean)
                    return generateCommand(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            return null
        }

    /**
     * Returns true only when the shell flag was actually written into a non-null object.
     */
    private fun fillShellParam(jsonObject: JSONObject?): Boolean {
        if (jsonObject != null) {
            try {
                jsonObject.put("shell", 1)
                return true
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return false
    }
}
