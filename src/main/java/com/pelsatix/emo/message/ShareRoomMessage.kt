/*
 * Represents a custom RongCloud IM message whose whole payload is one nullable string. The library
 * moves that string as UTF-8 bytes through encode() and the byte-array constructor. Android moves
 * it as one Parcel string through writeToParcel(), CREATOR and the private constructor.
 */
package com.pelsatix.emo.message

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.UnsupportedEncodingException

@MessageTag(value = "SE:ShareRoom", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
public class ShareRoomMessage : MessageContent {

    /** 通知内容描述 */
    var content: String?=null

    constructor() : super()

    /**
     * 初始化内置消息
     * @param data 消息序列化后的二进制数据。
     */
    constructor(data: ByteArray?) : super() {
        // Any exception here, including the one raised for a null data array, is caught and
        // ignored. The object is then still built, with content null, rather than failing the
        // caller.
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
        dest.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this() {
        content=parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<ShareRoomMessage> {
        override fun createFromParcel(parcel: Parcel): ShareRoomMessage {
            return ShareRoomMessage(parcel)
        }

        override fun newArray(size: Int): Array<ShareRoomMessage?> {
            return arrayOfNulls(size)
        }
    }
}
