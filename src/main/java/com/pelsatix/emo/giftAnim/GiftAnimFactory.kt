/*
 * Creates one GiftView for each Flutter platform-view request and passes it the shared messenger.
 * The standard message codec decodes the creation arguments.
 */
package com.pelsatix.emo.giftAnim

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GiftAnimFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Null or non-map args make this cast throw, so Dart must always send a map.
        val creationParams = args as Map<String, Any>
        return GiftView(context, messenger, viewId, creationParams)
    }

}
