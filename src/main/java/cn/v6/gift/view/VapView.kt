package cn.v6.gift.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet

import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6FetchResource
import cn.v6.sixroom.video.special.mix.V6Resource
import cn.v6.sixroom.video.special.mix.V6Src
import cn.v6.sixroom.video.special.mix.V6TextResource

import java.net.URL

/**
 * Plays vap and vapx gifts; the video's mix slots are filled from the message's vapInfo (an image
 * URL or a text per tag), other slots stay as the video has them.
 */
class VapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoGiftView(context, attrs) {

    override fun playGift(bean: GiftDynamicBean, priority: VideoSrc.Priority) {
        val values = bean.gift?.vapInfo.orEmpty().associate { it.tag to it.value }
        setFetchResource(object : I6FetchResource {
            override fun fetchImage(v6Resource: V6Resource, result: (Bitmap?) -> Unit) {
                result(values[v6Resource.tag]?.let { url ->
                    runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
                })
            }

            override fun fetchText(v6Resource: V6Resource, result: (V6TextResource?) -> Unit) {
                result(values[v6Resource.tag]?.let { V6TextResource(it, V6Src.TextAlign.CENTER) })
            }

            override fun releaseResource(v6Resources: List<V6Resource>) {
                v6Resources.forEach { it.bitmap?.recycle() }
            }
        })
        super.playGift(bean, priority)
    }
}
