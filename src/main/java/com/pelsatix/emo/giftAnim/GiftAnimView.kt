/*
 * Plays video special effects in a container taken from the inflated layout. It lends that
 * container and a lifecycle owner to the base proxy class, so initPlayer or setLifecycleOwner must
 * run before playback asks for the owner. Before each video, a resource resolver is installed.
 * fetchResource builds one from a JSON tag-to-string map: image slots load the string as a URL
 * through Fresco on the calling thread, and text slots show it centered. Otherwise the view serves
 * as its own resolver and answers null for every slot. Both resolvers recycle the bitmaps of
 * released resources.
 */
package com.pelsatix.emo.giftAnim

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

import org.json.JSONException
import org.json.JSONObject

/**
 * Des:视频特效播放
 */

class GiftAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,

    ) : VideoSpecialEffectsViewProxy(context, attrs, defStyleAttr), I6FetchResource {

    /**
     * Reading this before initPlayer or setLifecycleOwner throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifecycleOwner: LifecycleOwner
    private  val mVideoContainer: FrameLayout

    init {
        // Inflating with this as root attaches the layout's children to this view, so the
        // container lookup below can find them.
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        //获取控件
        mVideoContainer = this.findViewById(R.id.enter_video_view)
    }

    companion object {
        const val TAG = "GiftAnimView"
    }

    fun initPlayer(lifecycleOwner: LifecycleOwner, playerAction: I6AnimListener) {
        this.lifecycleOwner = lifecycleOwner
        setAnimListener(playerAction)
    }

    /**
     * Each JSON value must be a string, or the cast throws a ClassCastException that the
     * JSONException catch does not handle. Malformed JSON leaves the map empty, so every slot then
     * resolves to null. Example: {"title":"Hi"} fills the slot tagged title with the centered text
     * Hi.
     */
    fun fetchResource(vapInfo: String) {
        val map = HashMap<String, String>()
        try {
            // 解析json
            val json = JSONObject(vapInfo)
            val iterator = json.keys()

            while (iterator.hasNext()) {
                val key = iterator.next()
                map[key] = json.get(key) as String
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // This replaces any earlier resolver and captures this call's map. A later fetchResource
        // therefore fully supersedes it.
        setFetchResource(object : I6FetchResource {
            override fun fetchImage(v6Resource: V6Resource, result: (Bitmap?) -> Unit) {
                if (map[v6Resource.tag] == null) {
                    result.invoke(null)
                } else {
                    // This blocks until the download finishes and throws if it runs on the main
                    // thread, so the caller must invoke fetchImage off the main thread.
                    val bitmap = getBitmapFromNetSync(context, map[v6Resource.tag])
                    result.invoke(bitmap)
                }

            }

            override fun fetchText(v6Resource: V6Resource, result: (V6TextResource?) -> Unit) {

                if (map[v6Resource.tag] == null) {
                    result.invoke(null)
                } else {
                    val v6TextResource =
                        V6TextResource(map[v6Resource.tag].toString(), V6Src.TextAlign.CENTER)
                    result.invoke(v6TextResource)

                }
            }

            // This also recycles bitmaps obtained by getBitmapFromNetSync, so they must not be
            // reused after release.
            override fun releaseResource(v6Resources: List<V6Resource>) {
                for (resource in v6Resources) {
                    resource.bitmap?.recycle()
                }
            }
        })

    }

    fun startVideo(filePath: String) {
        LogUtils.e(TAG, "startVideo")
        startPlay(VideoSrc.Priority.FIRST_TEAM_SUB_1, filePath, 1)
    }

    fun stopVideo() {
        LogUtils.e(TAG, "stopVideo")
        // stopPlay is only reached while playing, so calling stopVideo when idle only logs.
        if (isRunning) {
            stopPlay()
        }
    }

    override fun obtainVideoViewContainer(): ViewGroup {
        return mVideoContainer
    }

    override fun obtainLifecycleOwner(): LifecycleOwner {
        return lifecycleOwner
    }

    /**
     * Fallback resolver used when no tag map is given: every image slot gets null.
     */
    override fun fetchImage(v6Resource: V6Resource, result: (Bitmap?) -> Unit) {
        LogUtils.d("VideoSpecial", "fetchImage : {" + v6Resource.tag + "}")
        result.invoke(null)
    }

    /**
     * Every text slot gets null here as well.
     */
    override fun fetchText(v6Resource: V6Resource, result: (V6TextResource?) -> Unit) {
        LogUtils.d("VideoSpecial", "fetchText : {" + v6Resource.tag + "}")
        result.invoke(null)
    }

    override fun releaseResource(v6Resources: List<V6Resource>) {
        LogUtils.d("VideoSpecial", "releaseResource : {$v6Resources}")
        for (resource in v6Resources) {
            resource.bitmap?.recycle()
        }
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

     /**
      * Fetches and decodes the image synchronously. It returns null when the request fails, the
      * result is empty, or the image is not a bitmap.
      */
     fun getBitmapFromNetSync(context: Context?, url: String?): Bitmap? {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw RuntimeException("不能在主线程中加载网络图片")
        }
        val imagePipeline = Fresco.getImagePipeline()
        val dataSource: DataSource<CloseableReference<CloseableImage>>? = imagePipeline.fetchDecodedImage(
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(),
            context
        )
        var result: CloseableReference<CloseableImage>? = null
        return try {
            // Blocks until the data source reaches its final result.
            result = DataSources.waitForFinalResult(dataSource)
            if (result != null) {
                val image = result.get()
                if (image is CloseableBitmap) {
                    val bmp = image.underlyingBitmap
                    if (bmp != null) {
                        // The return happens inside the try, so the finally below still closes the
                        // reference and the data source.
                        return Bitmap.createBitmap(bmp)
                    }
                }
            }
            null
        } catch (e: Throwable) {
            // Any failure, interruption included, is reported as a null bitmap rather than
            // rethrown.
            null
        } finally {
            // The reference and data source are closed on every path, including early return and
            // failure.
            if (result != null) {
                CloseableReference.closeSafely(result)
            }
            dataSource?.close()
        }
    }

    private fun getResourceLayout(): Int {
        return R.layout.enter_video_layout
    }
}
