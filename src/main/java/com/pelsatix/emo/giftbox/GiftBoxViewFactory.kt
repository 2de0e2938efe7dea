/*
 * Creates a new GiftBoxView for each platform view request, sharing this factory's messenger.
 */
package com.pelsatix.emo.giftbox

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GiftBoxViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // The standard codec decodes the creation args into the map whose stock, guideId and maixu
        // keys GiftBoxView reads.
        return GiftBoxView(context, messenger, viewId, args as Map<String, Any> )
    }

}
