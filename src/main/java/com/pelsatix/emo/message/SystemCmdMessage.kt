/*
 * Carries one nullable string as a custom RongCloud IM message. It is encoded to UTF-8 bytes by
 * encode() and decoded by the byte-array constructor. It is copied through a Parcel by
 * writeToParcel(), CREATOR and the private constructor.
 */
package com.pelsatix.emo.message

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.UnsupportedEncodingException

/**
 * The other classes here are flagged as counted and persisted. STATUS instead marks this as a
 * status message, which the library neither stores locally nor counts as unread.
 */
@MessageTag(value = "SE:SystemCmdMsg", flag = MessageTag.STATUS)
public class SystemCmdMessage : MessageContent {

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

        return data
    }

    /**
     * 写消息数据到Parcel
     * @param dest
     * @param flags
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only content goes into the Parcel, so this write must stay matched with the single read
        // in the private constructor below.
        dest.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this() {
        content=parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<SystemCmdMessage> {
        override fun createFromParcel(parcel: Parcel): SystemCmdMessage {
            return SystemCmdMessage(parcel)
        }

        override fun newArray(size: Int): Array<SystemCmdMessage?> {
            return arrayOfNulls(size)
        }
    }
}
