package cn.v6.v6library.socket.common

import android.util.Base64

import cn.v6.v6library.constants.UrlStrs

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SocketUtil {

    /**
     * AES/CBC under chat.key with a random IV; the result is Base64 of the IV followed by the
     * cipher text, which the chat server decrypts.
     */
    @JvmStatic
    fun encryptContent(content: String): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE,
            SecretKeySpec(UrlStrs.getSetting("chat.key")!!.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
