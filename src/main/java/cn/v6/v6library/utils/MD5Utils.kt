package cn.v6.v6library.utils

import java.security.MessageDigest

object MD5Utils {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    fun getMD5Str(s: String): String {
        return MessageDigest.getInstance("MD5").digest(s.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
