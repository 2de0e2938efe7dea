// Stand-in for RongCloud IMLib's MessageContent (an IM service that can't be had here).
package io.rong.imlib.model

import android.os.Parcelable

/**
 * Base of custom IM messages: a message encodes itself to bytes and is Parcelable.
 */
abstract class MessageContent : Parcelable {
    abstract fun encode(): ByteArray?
}
