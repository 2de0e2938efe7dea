/*
 * Trims before parsing, so " 12 " gives 12. Blank text or text out of range, such as "3000000000"
 * for Int, also gives 0.
 */
package cn.v6.v6library.utils

/**
 * 字符串转数字，null 或非数字得 0
 */
object CharacterUtils {

    fun convertToInt(s: String?): Int = s?.trim()?.toIntOrNull() ?: 0

    fun convertToLong(s: String?): Long = s?.trim()?.toLongOrNull() ?: 0L
}
