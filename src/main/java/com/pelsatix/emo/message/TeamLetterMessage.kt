/*
 * Wraps a single nullable string as a custom RongCloud IM message. The byte-array constructor and
 * encode() map it to and from the UTF-8 bytes the library transmits. writeToParcel(), the private
 * Parcel constructor and CREATOR carry the same string between Android processes.
 */
package com.pelsatix.emo.message

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.UnsupportedEncodingException

@MessageTag(value = "SE:TeamLetter", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
class TeamLetterMessage : MessageContent {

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
        // data starts null and is set only inside the run block, so a null content makes encode()
        // return null. An empty string instead yields an empty byte array, which the byte-array
        // constructor decodes back to an empty string.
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

    companion object CREATOR : Parcelable.Creator<TeamLetterMessage> {
        override fun createFromParcel(parcel: Parcel): TeamLetterMessage {
            return TeamLetterMessage(parcel)
        }

        override fun newArray(size: Int): Array<TeamLetterMessage?> {
            return arrayOfNulls(size)
        }
    }
}
