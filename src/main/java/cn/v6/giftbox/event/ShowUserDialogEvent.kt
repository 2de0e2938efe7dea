package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/**
 * Open the profile card of user [uid].
 */
class ShowUserDialogEvent(val flag: Boolean, val uid: String) : BaseEvent()
