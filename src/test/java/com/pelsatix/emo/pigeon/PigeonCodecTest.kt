package com.pelsatix.emo.pigeon

import io.flutter.plugin.common.MessageCodec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PigeonCodecTest {
    /** Encodes [value] as the only argument of a message and decodes that argument again. */
    private fun <T> roundTrip(codec: MessageCodec<Any>, value: T): T {
        val buffer = codec.encodeMessage(listOf(value))!!.apply { flip() }
        @Suppress("UNCHECKED_CAST")
        return (codec.decodeMessage(buffer) as List<*>)[0] as T
    }

    @Test
    fun dataClassesSurviveTheirCodecs() {
        val login = roundTrip(AuthorizedLoginPigeon.getCodec(),
            AuthorizedLoginPigeon.JAuthorizedLoginInfo().apply { phone = "138****0000"; type = "1" })
        assertEquals(listOf("138****0000", "1"), listOf(login.phone, login.type))
        val environment = roundTrip(EnvironmentPigeon.getCodec(), EnvironmentPigeon.Environment().apply { envType = 1L })
        assertEquals(1L, environment.envType)
        val socket = roundTrip(SocketPigeon.getCodec(),
            SocketPigeon.SocketMessage().apply { typeId = 1304L; content = "{\"t\":1}" })
        assertEquals(listOf(1304L, "{\"t\":1}"), listOf(socket.typeId, socket.content))
    }
}
