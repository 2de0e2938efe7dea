package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * A send count was picked from the count list.
 */
class RadioBoxSelectNumEvent(private val num: String?) : BaseEvent() {
    fun getNum(): String? = num
}
