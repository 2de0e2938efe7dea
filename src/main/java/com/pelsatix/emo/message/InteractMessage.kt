/*
 * Sends a single nullable string as a custom RongCloud IM message. encode() and the byte-array
 * constructor give the library a UTF-8 byte form of the text. writeToParcel() and the Parcel
 * constructor, reached through CREATOR, give Android a one-string Parcel form of the same text.
 */
package com.pelsatix.emo.message

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.UnsupportedEncodingException

@MessageTag(value = "SE:InteractMsg", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
class InteractMessage : MessageContent {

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

    /**
     * Android rebuilds Parcelable objects through a static field named CREATOR, which is why the
     * companion has that name. createFromParcel() hands off to the private constructor, and
     * newArray() returns an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<InteractMessage> {
        override fun createFromParcel(parcel: Parcel): InteractMessage {
            return InteractMessage(parcel)
        }

        override fun newArray(size: Int): Array<InteractMessage?> {
            return arrayOfNulls(size)
        }
    }
}
