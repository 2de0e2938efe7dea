/*
 * Creates the native platform view for a Flutter view id by casting the creation arguments to a
 * map and passing them, with the messenger, to a new GiftDateView.
 */
package com.pelsatix.emo.GiftDateAnim

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GiftDateAnimFactory(
    private val messenger: BinaryMessenger
) : PlatformViewFactory(
    StandardMessageCodec.INSTANCE
) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Unchecked cast, so null or non-map arguments fail here.
        val creationParams = args as Map<String?, Any?>
        return GiftDateView(context, messenger, viewId, creationParams)
    }
}
