/*
 * Wraps one nullable string as a custom message for the RongCloud IM client library. The
 * byte-array constructor and encode() convert the text to and from the UTF-8 bytes the library
 * sends. writeToParcel(), the private Parcel constructor and CREATOR copy it between Android
 * processes. The content field is the only state either path carries.
 */
package com.pelsatix.emo.message

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.UnsupportedEncodingException

/**
 * The tag value identifies this type on both sending and receiving ends. The flags make the
 * library count each message as unread and store it locally.
 */
@MessageTag(value = "SE:CallStatusL", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
class CallStatusMessage : MessageContent {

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

    companion object CREATOR : Parcelable.Creator<CallStatusMessage> {
        override fun createFromParcel(parcel: Parcel): CallStatusMessage {
            return CallStatusMessage(parcel)
        }

        override fun newArray(size: Int): Array<CallStatusMessage?> {
            return arrayOfNulls(size)
        }
    }
}
