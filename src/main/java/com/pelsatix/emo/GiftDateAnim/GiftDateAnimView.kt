/*
 * Plays a video special effect inside an inflated container and supplies the images and text the
 * effect asks for by tag. A caller sets a lifecycle owner and listener with initPlayer, then
 * passes a JSON object of tag-to-string values to fetchResource, which installs a fetcher backed
 * by that map, and then calls startVideo and later stopVideo. Images load through a blocking
 * Fresco request, so the installed fetcher must be called off the main thread. Until fetchResource
 * runs, the view's own fetch methods only log and return null.
 */
package com.pelsatix.emo.GiftDateAnim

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

class GiftDateAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VideoSpecialEffectsViewProxy(
    context, attrs, defStyleAttr
), I6FetchResource {

    private val mVideoContainer: FrameLayout

    /**
     * The layout is inflated into this view before the lookup, so enter_video_view must exist in
     * that layout.
     */
    init {
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        mVideoContainer = findViewById(R.id.enter_video_view)
    }

    /**
     * Set by initPlayer or setLifecycleOwner; obtainLifecycleOwner throws if it is read before
     * either has run.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    private fun getResourceLayout(): Int {
        return R.layout.enter_video_layout
    }

    override fun obtainVideoViewContainer(): ViewGroup {
        return mVideoContainer
    }

    override fun obtainLifecycleOwner(): LifecycleOwner {
        return this.lifecycleOwner
    }

    override fun fetchImage(v6Resource: V6Resource, result: (Bitmap?) -> Unit) {
        LogUtils.d("VideoSpecial", "fetchImage : {${v6Resource.tag}}")
        result(null)
    }

    override fun fetchText(v6Resource: V6Resource, result: (V6TextResource?) -> Unit) {
        LogUtils.d("VideoSpecial", "fetchText : {${v6Resource.tag}}")
        result(null)
    }

    override fun releaseResource(v6Resources: MutableList<V6Resource>) {
        LogUtils.d("VideoSpecial", "releaseResource : {${v6Resources}}")
        v6Resources.forEach {
            it.bitmap?.recycle()
        }
    }

    fun initPlayer(lifecycleOwner: LifecycleOwner, playerAction: I6AnimListener) {
        this.lifecycleOwner = lifecycleOwner
        this.setAnimListener(playerAction)

    }

    /**
     * Each key becomes a tag and its value must be a string, e.g. {"t1":"hi"} maps t1 to hi. A
     * non-string value throws ClassCastException, which is not caught here. Malformed JSON is
     * caught and printed, which leaves the map empty, so every fetch returns null.
     */
    fun fetchResource(vapInfo: String) {
        val giftVapMap: HashMap<String, String> = hashMapOf<String, String>()
        try {
            val jsonObject = JSONObject(vapInfo)

            jsonObject.keys().forEach { it ->
                giftVapMap[it] = jsonObject[it] as String
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The anonymous fetcher captures this call's map, so each call builds a new map and
        // installs a new fetcher in place of the old one.
        setFetchResource(object : I6FetchResource {
            override fun fetchImage(v6Resource: V6Resource, result: (Bitmap?) -> Unit) {
                // A mapped value is treated as an image URI and loaded synchronously; an unmapped
                // tag yields null.
                if (giftVapMap[v6Resource.tag] == null)result.invoke(null)
                else result.invoke(
                    getBitmapFromNetSync(context, giftVapMap[v6Resource.tag].toString())
                )

            }

            override fun fetchText(v6Resource: V6Resource, result: (V6TextResource?) -> Unit) {
                // A mapped value becomes centered text, e.g. tag t1 gives V6TextResource("hi",
                // CENTER).
                if (giftVapMap[v6Resource.tag] == null)result.invoke(null)
                else result.invoke(
                    V6TextResource(
                        giftVapMap[v6Resource.tag].toString(), V6Src.TextAlign.CENTER
                    )
                )

            }

            override fun releaseResource(v6Resources: MutableList<V6Resource>) {
                v6Resources.forEach {
                    it.bitmap?.recycle()
                }

            }
        })

    }


    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun startVideo(filePath: String) {
        LogUtils.e(TAG, "startVideo")
        startPlay(
            VideoSrc.Priority.FIRST_TEAM_SUB_1, filePath, 1
        )
    }

    fun stopVideo() {
        LogUtils.e(TAG, "stopVideo")
        // stopPlay runs only while the player reports it is running, so a repeated stopVideo does
        // nothing.
        when (isRunning()) {
            true -> stopPlay()
            else -> {}
        }
    }


    /**
     * Blocks the calling thread until Fresco delivers the decoded image, which is why it refuses
     * to run on the main thread.
     */
    fun getBitmapFromNetSync(context: Context?, url: String?): Bitmap? {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw RuntimeException("不能在主线程中加载网络图片")
        }
        var result: Bitmap? = null
        val dataSource: DataSource<CloseableReference<CloseableImage>?>? = Fresco.getImagePipeline().fetchDecodedImage(
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(), context
        )
        var closeableReference: CloseableReference<CloseableImage>? = null
        try {
            // Waits for success or failure. A failed load or a non-bitmap image leaves the result
            // null, and any Throwable is swallowed.
            closeableReference = DataSources.waitForFinalResult(dataSource)
            if (closeableReference != null) {
                val closeableImage = closeableReference.get()
                if (closeableImage is CloseableBitmap) {
                    val source = closeableImage.underlyingBitmap
                    if (source != null) {
                        result = Bitmap.createBitmap(source)
                    }
                }
            }
        } catch (e: Throwable) {
            // loading failed, null is returned
        } finally {
            // The image reference and the data source are closed on every path, after createBitmap
            // has run.
            if (closeableReference != null) {
                CloseableReference.closeSafely(closeableReference)
            }
            dataSource?.close()
        }
        return result
    }

    companion object {
        const val TAG = "GiftDateAnimView"
    }

}
