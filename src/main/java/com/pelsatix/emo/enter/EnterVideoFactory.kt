/*
 * Builds one EnterView per Flutter platform-view request, decoding creation arguments with the
 * standard codec and passing every view the same messenger.
 */
package com.pelsatix.emo.enter

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class EnterVideoFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // The arguments must decode to a map; a null or any other type makes this cast throw.
        val creationParams = args as Map<String?, Any?>
        return EnterView(context, messenger, viewId, creationParams)
    }


}
