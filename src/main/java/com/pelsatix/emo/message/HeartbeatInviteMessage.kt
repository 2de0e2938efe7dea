/*
 * Carries one nullable string as a custom IM message. It is converted to UTF-8 bytes for the
 * RongCloud library and to a Parcel for transfer between Android processes. Both forms hold only
 * content, so a new field must be added to encode(), the byte-array constructor, writeToParcel()
 * and the Parcel constructor together.
 */
package com.pelsatix.emo.message

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.UnsupportedEncodingException

@MessageTag(value = "SE:FlippedInvite", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
class HeartbeatInviteMessage : MessageContent {

    /** 通知内容描述 */
    var content: String? = null

    constructor() : super()

    /**
     * 初始化内置消息
     * @param data 消息序列化后的二进制数据。
     */
    constructor(data: ByteArray?) : super() {
        try {
            // A null data array fails the non-null assertion, and the catch below leaves content
            // null. Otherwise the bytes decode as UTF-8, so the three bytes of one CJK character
            // give a one-character string.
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

    companion object CREATOR : Parcelable.Creator<HeartbeatInviteMessage> {
        override fun createFromParcel(parcel: Parcel): HeartbeatInviteMessage {
            return HeartbeatInviteMessage(parcel)
        }

        override fun newArray(size: Int): Array<HeartbeatInviteMessage?> {
            return arrayOfNulls(size)
        }
    }
}
