package cn.v6.gift.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import cn.v6.gift.animinterface.GiftAnimCallBack
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.sixroom.video.special.VideoSpecialEffectsViewProxy
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.v6library.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Plays one room dynamic gift full screen: its animation file (Gift.dynamicUrl: a local file, or a
 * URL downloaded once to the cache) goes through the video special-effects player, and the
 * GiftAnimCallBack gets a start and exactly one end per gift.
 */
open class VideoGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoSpecialEffectsViewProxy(context, attrs) {
    private var owner: LifecycleOwner? = null
    private var giftCallback: GiftAnimCallBack? = null
    private var current: GiftPlay? = null
    private var loading: Disposable? = null

    init {
        // added to the gift layer without params: fill it
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        this.owner = owner
    }

    fun setGiftCallback(giftCallback: GiftAnimCallBack) {
        this.giftCallback = giftCallback
    }

    override fun obtainLifecycleOwner(): LifecycleOwner? = owner

    override fun obtainVideoViewContainer(): ViewGroup? = this

    open fun playGift(bean: GiftDynamicBean, priority: VideoSrc.Priority) {
        val play = GiftPlay("${bean.type}:${bean.gift?.id}")
        current = play
        setAnimListener(play)
        giftCallback?.onAnimDynamicStart(play.tag)
        val url = bean.gift?.dynamicUrl
        loading = Observable.fromCallable { localFile(url) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ startPlay(priority, it, 1) }, { play.onFailed(0, it.toString()) })
    }

    /** stops the gift playing or loading; its end is reported */
    fun stop() {
        loading?.dispose()
        // a playing task ends, a queued one leaves the queue
        stopPlay()
        current?.end()
        current = null
    }

    private fun localFile(url: String?): String {
        if (url.isNullOrEmpty()) throw FileNotFoundException("no animation file")
        if (File(url).isFile) return url
        val file = File(context.cacheDir, "gift_anim/" + Uri.parse(url).lastPathSegment)
        if (!file.isFile) {
            file.parentFile?.mkdirs()
            val part = File(file.path + ".part")
            URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(file)
        }
        return file.path
    }

    private inner class GiftPlay(val tag: String) : I6AnimListener {
        private val ended = AtomicBoolean(false)

        fun end() {
            if (ended.compareAndSet(false, true)) {
                giftCallback?.onAnimDynamicEnd(tag)
            }
        }

        override fun onCreate() {}

        override fun onVideoStart() {
            // a gift stopped while its file was checked starts late: stop it again
            if (ended.get()) stopPlay()
        }

        override fun onVideoComplete() = end()

        override fun onVideoDestroy() {}

        override fun onFailed(errorType: Int, errorMsg: String?) {
            LogUtils.e("VideoGiftView", "$tag failed $errorType $errorMsg")
            end()
        }
    }
}
