/*
 * Extends SimpleDraweeView so that each URI load goes through a Fresco ImageRequest with resize
 * options. By default, the decode size is taken from the view's measured size, then its layout
 * params, and is capped at the screen size. The caller can also pass a maximum size or ask for
 * animations to auto-play. A null URI builds a controller with no URI, which clears the image. The
 * existing controller is passed as the old controller so that Fresco can reuse it. Hierarchy
 * inflation sets the placeholder and failure bitmaps to the screen density.
 */
package com.common.base.image

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.systrace.FrescoSystrace

open class V6ImageView : SimpleDraweeView {
    /**
     * Holds the last URI that displayDiffImageURI loaded. It starts as "" and is reset to "" after
     * a null load, so repeating the same string does not reload.
     */
    private var displayURI: String? = ""

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        if (uri == null) {
            val controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(null as String?)
                .setOldController(controller)
                .build()
            setController(controller)
        } else {
            setImageRequest(createImageRequest(uri, this).build())
        }
    }

    /**
     * Loads only when the string differs from displayURI. A null argument is recorded as "", so a
     * later null call is skipped, but the first null call on a fresh view still loads.
     */
    fun displayDiffImageURI(uriString: String?) {
        if (!displayURI.equals(uriString)) {
            super.setImageURI(uriString)
            if (uriString != null) {
                displayURI = uriString
            } else {
                displayURI = ""
            }
        }
    }

    /**
     * Uses maxW and maxH as the resize target without clamping. The request built by this overload
     * allows progressive rendering.
     */
    fun setImageURI(uri: Uri?, maxW: Int, maxH: Int) {
        if (uri == null) {
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(null as String?)
                .setOldController(controller)
                .build()
            setController(controller)
        } else {
            setImageRequest(createImageRequest(uri, maxW, maxH).build())
        }
    }

    /**
     * gif 播放
     *
     * @param uri
     */
    fun setGifURI(uri: Uri?) {
        // Works like setImageURI but sets auto-play, so animated images start as soon as they
        // load.
        if (uri != null) {
            setController(
                Fresco.newDraweeControllerBuilder()
                    .setImageRequest(createImageRequest(uri, this).build())
                    .setAutoPlayAnimations(true)
                    .setOldController(controller)
                    .build()
            )
        } else {
            setController(
                Fresco.newDraweeControllerBuilder()
                    .setUri(null as String?)
                    .setAutoPlayAnimations(true)
                    .setOldController(controller)
                    .build()
            )
        }
    }

    /**
     * Inflates the hierarchy from XML attributes. Any exception is only printed, so the view may
     * be left without the hierarchy that these attributes describe.
     */
    override fun inflateHierarchy(
        context: Context,
        attrs: AttributeSet?
    ) {
        try {
            if (FrescoSystrace.isTracing())
            {
                FrescoSystrace.beginSection("GenericDraweeView#inflateHierarchy")
            }
            val builder =
                GenericDraweeHierarchyInflater.inflateBuilder(context, attrs)
            setAspectRatio(builder.desiredAspectRatio)
            val placeholderImage = builder.placeholderImage
            // Setting the bitmap density to the device densityDpi makes the placeholder draw at
            // the screen's density.
            if (placeholderImage is BitmapDrawable) {
                placeholderImage.bitmap.density =
                    context.resources.displayMetrics.densityDpi
            }
            val failDrawable = builder.failureImage
            if (failDrawable is BitmapDrawable) {
                failDrawable.bitmap.density =
                    context.resources.displayMetrics.densityDpi
            }
            hierarchy = builder.build()
            if (FrescoSystrace.isTracing())
            {
                FrescoSystrace.endSection()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Width falls back from the measured width to the layout params, then to the screen width,
         * and is capped at the screen width. Example: before layout with MATCH_PARENT (-1), on a
         * 1080-pixel screen, the width becomes 1080. A measured width of 2000 is also cut to 1080.
         */
        fun createImageRequest(uri: Uri, image: V6ImageView): ImageRequestBuilder {
            val builder = ImageRequestBuilder.newBuilderWithSource(uri)
            var width = image.width
            if (width <= 0) width = image.layoutParams?.width ?: 0

            val SYSTEM_WIDTH = image.resources.displayMetrics.widthPixels
            if (width <= 0) width = SYSTEM_WIDTH
            if (width > SYSTEM_WIDTH) width = SYSTEM_WIDTH
            var height = image.height
            // Height follows the same rules as width: measured height, then layout params, then
            // the screen height as fallback and cap.
            if (height <= 0) height = image.layoutParams?.height ?: 0
            val SYSTEM_HEIGHT = image.resources.displayMetrics.heightPixels
            if (height <= 0) height = SYSTEM_HEIGHT
            if (height > SYSTEM_HEIGHT) height = SYSTEM_HEIGHT
            builder.resizeOptions = ResizeOptions(width, height)
            // Progressive rendering is off here but on in the max-size overload.
            builder.isProgressiveRenderingEnabled = false
            return builder
        }

        /**
         * 根据最大宽高，生成ImageRequestBuilder
         *
         * @param uri
         * @param maxWidth
         * @param maxHeight
         * @return
         */
        fun createImageRequest(
            uri: Uri,
            maxWidth: Int,
            maxHeight: Int
        ): ImageRequestBuilder {
            val builder = ImageRequestBuilder.newBuilderWithSource(uri)
            builder.resizeOptions = ResizeOptions(maxWidth, maxHeight)
            builder.isProgressiveRenderingEnabled = true
            return builder
        }
    }
}
