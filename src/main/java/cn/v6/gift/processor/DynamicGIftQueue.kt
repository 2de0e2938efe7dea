package cn.v6.gift.processor

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.GiftDynamicBean
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The dynamic gifts waiting to play, in the order they came, and whether one is playing. Used from
 * the bus, io and main threads.
 */
class DynamicGIftQueue {
    private val queue = ConcurrentLinkedQueue<GiftDynamicBean>()

    @Volatile
    private var isAnimRun = false

    /** queues the gift when its config names a dynamic animation */
    fun proccedGift(gift: Gift) {
        val type = gift.dynamicType
        if (!type.isNullOrEmpty()) {
            queue.add(GiftDynamicBean(type, gift))
        }
    }

    fun isAnimRuning(): Boolean = isAnimRun

    fun notifyIsAnimRun(running: Boolean) {
        isAnimRun = running
    }

    fun poll(): GiftDynamicBean? = queue.poll()

    /** drops the waiting gifts; the one playing ends through its player */
    fun clean() {
        queue.clear()
    }
}
