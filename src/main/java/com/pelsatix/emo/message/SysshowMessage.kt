/*
 * Defines a custom RongCloud IM message that carries one nullable string and nothing else. The
 * string is turned into UTF-8 bytes by encode() and rebuilt by the byte-array constructor. For
 * transfer between Android processes it is written to and read from a Parcel, with CREATOR as the
 * entry point.
 */
package com.pelsatix.emo.message

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.UnsupportedEncodingException

@MessageTag(value = "SE:Sysshow", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
public class SysshowMessage : MessageContent {

    /** 通知内容描述 */
    var content: String?=null

    constructor() : super()

    /**
     * 初始化内置消息
     * @param data 消息序列化后的二进制数据。
     */
    constructor(data: ByteArray?) : super() {
        try {
            content=String(data!!, charset("UTF-8"))
        } catch (e: Exception) {

        }

    }

    /**
     * 将消息内容转成字节数组
     * @return 消息内容的字节数组
     */
    override fun encode(): ByteArray? {
        var data: ByteArray? =null
        try {
            content?.run {
                data = toByteArray(charset("UTF-8"))
            }
        } catch (e: UnsupportedEncodingException) {
            data=null
        }

        // The result is null both when content is null and after the catch runs. For "ab" it is
        // the two bytes 0x61 0x62.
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

    /**
     * Zero tells Android the Parcel holds no file descriptors, only the content string.
     */
    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this() {
        content=parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<SysshowMessage> {
        override fun createFromParcel(parcel: Parcel): SysshowMessage {
            return SysshowMessage(parcel)
        }

        override fun newArray(size: Int): Array<SysshowMessage?> {
            return arrayOfNulls(size)
        }
    }
}
