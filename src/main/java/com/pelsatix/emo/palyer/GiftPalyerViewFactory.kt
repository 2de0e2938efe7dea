/*
 * Lets Flutter embed a native gift player. For each platform view requested, it builds a
 * GiftPalyerView from the shared messenger, the view id and the creation arguments decoded with
 * StandardMessageCodec.
 */
package com.pelsatix.emo.palyer

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GiftPalyerViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return GiftPalyerView(context, messenger, viewId, args)
    }

}
