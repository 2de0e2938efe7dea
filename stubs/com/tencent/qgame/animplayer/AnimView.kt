// Stand-in for Tencent VAP's AnimView, a MediaCodec/OpenGL renderer that is not rebuilt here: it
// draws nothing. As the real player does, it works on a thread of its own and reports from there:
// it reads the file through FileContainer, finds the "vapc" config box and asks IFetchResource for
// each image and text slot the config lists, then reports start and completion, hands the slots
// to releaseResource and reports destroy. An unreadable file, a broken config, an exception from
// a fetch, or a file without a "vapc" box (unless enableVersion1(true)) is reported as failure.
package com.tencent.qgame.animplayer

import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.file.FileContainer
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import org.json.JSONObject
import java.io.File

class AnimView(context: Context) : FrameLayout(context) {
    private var animListener: IAnimListener? = null
    private var fetchResource: IFetchResource? = null
    private var version1 = false

    @Volatile
    private var stopped = false

    /** The slots of the file being played, with what was fetched for them. */
    val resources = ArrayList<Resource>()

    fun setAnimListener(animListener: IAnimListener?) {
        this.animListener = animListener
    }

    fun setFetchResource(fetchResource: IFetchResource?) {
        this.fetchResource = fetchResource
    }

    /** One pass is played whatever the count. */
    fun setLoop(playLoop: Int) {}

    /** Lets a file without a "vapc" box play as a plain alpha video. */
    fun enableVersion1(enable: Boolean) {
        version1 = enable
    }

    fun startPlay(file: File) {
        stopped = false
        Thread({ play(file) }, "anim_player").start()
    }

    fun stopPlay() {
        stopped = true
    }

    private fun play(file: File) {
        val listener = animListener
        val fetch = fetchResource
        resources.clear()
        try {
            val config = readConfig(file)
            if (config == null && !version1) {
                listener?.onFailed(ERROR_NO_CONFIG, "vapc box not found in $file")
                listener?.onVideoDestroy()
                return
            }
            val src = config?.optJSONArray("src")
            for (i in 0 until (src?.length() ?: 0)) {
                val item = src!!.getJSONObject(i)
                val resource = Resource(item.optString("srcType"), item.optString("srcTag"))
                resources.add(resource)
                when {
                    fetch == null -> {}
                    resource.type == "img" -> fetch.fetchImage(resource) { resource.bitmap = it }
                    resource.type == "txt" -> fetch.fetchText(resource) { resource.text = it }
                }
                Log.i(TAG, "slot ${resource.tag}: " + (resource.text ?: resource.bitmap?.let { "${it.width}x${it.height} image" }))
            }
        } catch (e: Exception) {
            listener?.onFailed(ERROR_FILE, e.toString())
            listener?.onVideoDestroy()
            return
        }
        if (!stopped) {
            listener?.onVideoStart()
        }
        if (!stopped) {
            listener?.onVideoComplete()
        }
        if (fetch != null && resources.isNotEmpty()) {
            fetch.releaseResource(resources)
        }
        listener?.onVideoDestroy()
    }

    /** The JSON of the file's top-level "vapc" box, or null when it has none. */
    private fun readConfig(file: File): JSONObject? {
        val container = FileContainer(file)
        container.startRandomRead()
        try {
            val head = ByteArray(8)
            while (container.read(head, 0, 8) == 8) {
                val length = (head[0].toInt() and 0xff shl 24) or (head[1].toInt() and 0xff shl 16) or
                    (head[2].toInt() and 0xff shl 8) or (head[3].toInt() and 0xff)
                if (length < 8) {
                    return null
                }
                if (String(head, 4, 4, Charsets.US_ASCII) == "vapc") {
                    val body = ByteArray(length - 8)
                    if (container.read(body, 0, body.size) != body.size) {
                        throw IllegalStateException("vapc box cut short in $file")
                    }
                    return JSONObject(String(body, Charsets.UTF_8))
                }
                container.skip(length - 8L)
            }
            return null
        } finally {
            container.closeRandomRead()
        }
    }

    companion object {
        private const val TAG = "AnimView"
        private const val ERROR_FILE = 10001
        private const val ERROR_NO_CONFIG = 10002
    }
}
