package cn.v6.v6library.image

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType

/**
 * 图片加载框架（Fresco）初始化
 */
class V6ImageLoader private constructor() {

    companion object {
        private val instance = V6ImageLoader()

        fun getInstance(): V6ImageLoader = instance
    }

    /**
     * Initialises Fresco once; later calls keep the first pipeline. Encoded images are held in
     * Java buffers, which need none of Fresco's native libraries.
     */
    fun initFresco(context: Context) {
        if (!Fresco.hasBeenInitialized()) {
            val appContext = context.applicationContext ?: context
            Fresco.initialize(appContext, ImagePipelineConfig.newBuilder(appContext).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
        }
    }
}
