/*
 * Holds one nullable string as a custom message for the RongCloud IM library. encode() builds its
 * UTF-8 wire form and the byte-array constructor reads it back. writeToParcel() writes its Parcel
 * form, and the private constructor reads it back through CREATOR.
 */
package com.pelsatix.emo.message

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.UnsupportedEncodingException

@MessageTag(value = "SE:FlippedStart", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
class HeartbeatStartMessage : MessageContent {

    /** 通知内容描述 */
    var content: String? = null

    constructor() : super()

    /**
     * 初始化内置消息
     * @param data 消息序列化后的二进制数据。
     */
    constructor(data: ByteArray?) : super() {
        try {
            content = String(data!!, charset("UTF-8"))
        } catch (e: Exception) {

        }

    }

    /**
     * 将消息内容转成字节数组
     * @return 消息内容的字节数组
     */
    override fun encode(): ByteArray? {
        var data: ByteArray? = null
        try {
            // When content is null this block never runs and encode() returns null. For "ok" it
            // returns the two bytes 0x6F 0x6B, which the byte-array constructor turns back into
            // "ok".
            content?.run {
                data = toByteArray(charset("UTF-8"))
            }
        } catch (e: UnsupportedEncodingException) {
            data = null
        }

        return data
    }

    /**
     * 写消息数据到Parcel
     * @param dest
     * @param flags
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this() {
        content = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<HeartbeatStartMessage> {
        override fun createFromParcel(parcel: Parcel): HeartbeatStartMessage {
            return HeartbeatStartMessage(parcel)
        }

        override fun newArray(size: Int): Array<HeartbeatStartMessage?> {
            return arrayOfNulls(size)
        }
    }
}
