/*
 * Wraps the video special-effects player in an inflated layout whose inner frame hosts the video,
 * and supplies the player with that container, a lifecycle owner, and replacement images and text.
 * initPlayer must run before the player asks for its lifecycle owner, because the lateinit field
 * throws until it is set. Replacement content comes either from the view itself, which returns
 * null for every image and text, or from the source built by fetchResource, which loads a network
 * picture and centers the given text. Both sources recycle the bitmaps of released resources.
 */
package com.pelsatix.emo.enter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner

import cn.v6.sixroom.video.special.VideoSpecialEffectsViewProxy
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.inter.I6FetchResource
import cn.v6.sixroom.video.special.mix.V6Resource
import cn.v6.sixroom.video.special.mix.V6Src
import cn.v6.sixroom.video.special.mix.V6TextResource
import cn.v6.v6library.utils.LogUtils

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSources
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.pelsatix.emo.R

class EnterVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VideoSpecialEffectsViewProxy(context, attrs, defStyleAttr), I6FetchResource {
    /**
     * Assigned in init from the inflated layout, so the layout must contain a view with id
     * enter_video_view.
     */
    private val mVideoContainer: FrameLayout

    private lateinit var  lifecycleOwner: LifecycleOwner

    private val resourceLayout: Int
        get() = R.layout.enter_video_layout


    fun initPlayer(lifecycleOwner: LifecycleOwner, playerAction: I6AnimListener) {
        this.lifecycleOwner = lifecycleOwner
        setAnimListener(playerAction)
    }

    /**
     * Captures pic and content in a fresh source for the next playback; a null pic or content
     * yields null for that slot. The image load blocks, so the player must call fetchImage off the
     * main thread, or getBitmapFromNetSync throws.
     */
    fun fetchResource(pic: String?, content: String?) {
        setFetchResource(object : I6FetchResource {
            override fun fetchImage(v6Resource: V6Resource, result: (Bitmap?) -> Unit) {
                if (pic == null) {
                    result.invoke(null)
                } else {
                    result.invoke(getBitmapFromNetSync(context, pic))
                }

            }

            override fun fetchText(v6Resource: V6Resource, result: (V6TextResource?) -> Unit) {
                if (content == null) {
                    result.invoke(null)
                } else {
                    result.invoke(V6TextResource(content, V6Src.TextAlign.CENTER))
                }
            }

            // Bitmaps are recycled as soon as the player releases them, so none may be used after
            // this call.
            override fun releaseResource(v6Resources: List<V6Resource>) {
                for (v6Resource in v6Resources) {
                    v6Resource.bitmap?.recycle()
                }

            }
        })
    }

    public fun startVideo(filePath: String){
        LogUtils.e(TAG, "startVideo")
        // Every call uses the same fixed priority and count; only the file path varies.
        startPlay(VideoSrc.Priority.FIRST_TEAM_SUB_1, filePath, 1) // 这里以 VideoSrc.Priority.FIRST_TEAM_SUB_1 为例
    }



    public fun stopVideo() {
        LogUtils.e(TAG, "stopVideo");
        // stopPlay runs only while playback is active, so calling this on an idle view does
        // nothing beyond the log line.
        if (isRunning()) {
            stopPlay();
        }
    }

    override fun obtainVideoViewContainer(): ViewGroup {
        return mVideoContainer
    }

    override fun obtainLifecycleOwner(): LifecycleOwner {
        return lifecycleOwner
    }

    /**
     * Default source used when no per-call source is installed, for example when EnterView's vapX
     * is not "1"; every tag gets null.
     */
    override fun fetchImage(v6Resource: V6Resource, result: (Bitmap?) -> Unit) {
        LogUtils.d("VideoSpecial", "fetchImage : {" + v6Resource.tag + "}")
        result.invoke(null) // 如果Resources使用替换内容，那么将指定的Resource使用内容返回。
    }

    override fun fetchText(v6Resource: V6Resource, result: (V6TextResource?) -> Unit) {
        LogUtils.d("VideoSpecial", "fetchText : {" + v6Resource.tag + "}")
        result.invoke(null) // 最终文本内容返回
    }

    override fun releaseResource(v6Resources: List<V6Resource>) {
        LogUtils.d("VideoSpecial", "releaseResource : {$v6Resources}")
        for (v6Resource in v6Resources) {
            v6Resource.bitmap?.recycle()
        }
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * 同步加载网络图片，FresCo实现，记得回收Bitmap
     */
    fun getBitmapFromNetSync(context: Context?, url: String?): Bitmap? {
        // waitForFinalResult blocks until the image arrives, so on the main thread it would stall
        // the UI; the call throws instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw RuntimeException("不能在主线程中加载网络图片")
        }
        val uri = Uri.parse(url)
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build()
        val dataSource: DataSource<CloseableReference<CloseableImage>>? = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context)
        var closeableReference: CloseableReference<CloseableImage>? = null
        try {
            // The pipeline result is a reference-counted image; only a decoded static bitmap is
            // used, and any other image type falls through to return null.
            closeableReference = DataSources.waitForFinalResult(dataSource)
            if (null != closeableReference
                    && closeableReference.get() is CloseableBitmap) {
                val bitmap = (closeableReference.get() as CloseableBitmap).underlyingBitmap
                return if (null != bitmap) {
                    // The returned bitmap is built before the finally block closes the pipeline
                    // reference.
                    Bitmap.createBitmap(bitmap)
                } else null
            }
        } catch (e: Throwable) {
            // a failed load yields null
        } finally {
            if (null != closeableReference) {
                CloseableReference.closeSafely(closeableReference)
            }
            // The data source is closed on success, on failure and on early return alike.
            dataSource?.close()
        }
        return null
    }

    companion object {
        const val TAG = "EnterVideoView"
    }

    init {
        // Runs after the property declarations above, so the layout getter is usable, and fills
        // mVideoContainer before anything can call obtainVideoViewContainer.
        LayoutInflater.from(context).inflate(resourceLayout, this)
        mVideoContainer = findViewById(R.id.enter_video_view)
    }
}
