package cn.v6.v6library.image

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * 图片加载框架（Fresco）初始化
 */
class V6ImageLoader private constructor() {

    companion object {
        private val instance = V6ImageLoader()

        fun getInstance(): V6ImageLoader = instance
    }

    /**
     * Initialises Fresco once; later calls keep the first pipeline.
     */
    fun initFresco(context: Context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.applicationContext ?: context)
        }
    }
}
