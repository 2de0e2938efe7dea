package cn.v6.sixroom.video.special.mix

import android.graphics.Bitmap

/**
 * One replaceable slot of a VAP video, named by the tag the video gives it.
 */
class V6Resource(val tag: String) {
    var bitmap: Bitmap? = null

    override fun toString(): String {
        return "V6Resource(tag=$tag, bitmap=$bitmap)"
    }
}
