// Stand-in for RongCloud IMLib's MessageTag annotation (an IM service that can't be had here).
package io.rong.imlib

/**
 * The type name of a custom message (value) and how it is stored (flag: the constants below).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class MessageTag(val value: String, val flag: Int) {
    companion object {
        const val ISPERSISTED = 1
        const val ISCOUNTED = 2
        const val STATUS = 16
    }
}
