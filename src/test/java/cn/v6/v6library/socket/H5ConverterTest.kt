/*
 * Builds the chat command H5Converter produces from a config whose data holds a prop_prop message
 * template. The test reads back the content the chat server would decrypt. The template's ak field
 * holds the placeholder %$authkey$%. The converter must replace it with the Bundle's auth_key when
 * one is given and leave it unchanged for a null or empty key. The output must be a sendmessage
 * command whose content is one Base64 line.
 */
package cn.v6.v6library.socket

import android.os.Bundle
import example.DartSide
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.chat.ChatServer

@RunWith(RobolectricTestRunner::class)
class H5ConverterTest {
    /**
     * ${'$'} writes a literal $ inside the raw string, so ak reads %$authkey$%.
     */
    private val config = JSONObject().put("data", """{"t":"prop_prop","content":{"ak":"%${'$'}authkey${'$'}%","r":"913201"}}""").toString()

    /** The command's lines and its content as the chat server decrypts it. */
    private fun convert(authKey: String?): Pair<String, JSONObject> {
        val lines = H5Converter(config).convert(Bundle().apply { putString("auth_key", authKey) }).content!!
        // Takes what follows "content=" up to the final CRLF and decrypts it as JSON.
        return lines to JSONObject(ChatServer.decrypt(lines.substringAfter("content=").removeSuffix("\r\n")))
    }

    @Test
    fun commandHasAuthKeyAndEncryptedContent() {
        DartSide.launch()
        val (lines, json) = convert("k913")
        assertTrue(lines, lines.matches(Regex("command=sendmessage\r\ncontent=[A-Za-z0-9+/=]+\r\n")))
        assertEquals("k913", json.getJSONObject("content").getString("ak"))
        assertEquals("913201", json.getJSONObject("content").getString("r"))
        // Besides the template fields, the converter adds an "ic" field containing "uuid".
        assertTrue(json.getString("ic").contains("uuid"))
    }

    @Test
    fun withoutAuthKeyThePlaceholderStays() {
        DartSide.launch()
        assertEquals("%\$authkey\$%", convert(null).second.getJSONObject("content").getString("ak"))
        assertEquals("%\$authkey\$%", convert("").second.getJSONObject("content").getString("ak"))
    }
}
