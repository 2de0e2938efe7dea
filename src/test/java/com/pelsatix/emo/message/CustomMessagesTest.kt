/*
 * Checks every custom IM message type with the same JSON bytes. Each type is built through its
 * ByteArray constructor, must encode back to identical bytes, and must survive a Parcel round trip
 * unchanged. With null data, each must encode to null.
 */
package com.pelsatix.emo.message

import android.os.Parcel
import io.rong.imlib.model.MessageContent
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomMessagesTest {
    /**
     * All nine types must offer a public constructor that takes a ByteArray, because decode finds
     * it by reflection.
     */
    private val types = listOf(
        SystemCmdMessage::class.java, SysshowMessage::class.java, InfoNtfMessage::class.java,
        HeartbeatInviteMessage::class.java, HeartbeatStartMessage::class.java, CallStatusMessage::class.java,
        InteractMessage::class.java, TeamLetterMessage::class.java, ShareRoomMessage::class.java
    )

    private fun decode(type: Class<out MessageContent>, data: ByteArray?) =
        type.getConstructor(ByteArray::class.java).newInstance(data)

    @Test
    fun eachMessageDecodesEncodesAndSurvivesAParcel() {
        // The UTF-8 bytes of a small JSON object with a non-ASCII value test that encoding keeps
        // multi-byte text intact.
        val data = """{"cmd":"进房","uid":"1001"}""".toByteArray()
        for (type in types) {
            val message = decode(type, data)
            assertArrayEquals(type.simpleName, data, message.encode())
            val parcel = Parcel.obtain()
            parcel.writeParcelable(message, 0)
            parcel.setDataPosition(0)
            // The reader gets the class loader of the concrete type, so readParcelable can rebuild
            // that class and not just MessageContent.
            val copy = parcel.readParcelable<MessageContent>(type.classLoader)!!
            assertArrayEquals(type.simpleName, data, copy.encode())
            // Each parcel goes back to the pool once its copy has been compared.
            parcel.recycle()
        }
    }

    @Test
    fun noDataGivesNoContent() {
        // Decoding null must not throw, and encode must then give null rather than empty bytes.
        for (type in types) assertNull(type.simpleName, decode(type, null).encode())
    }
}
