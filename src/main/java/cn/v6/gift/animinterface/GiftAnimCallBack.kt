package cn.v6.gift.animinterface

/**
 * Told by the dynamic-gift players: a start when an animation begins, and exactly one end per
 * played gift (completed, failed or stopped), which lets the queue go on.
 */
interface GiftAnimCallBack {
    fun onAnimDynamicEnd(tag: String)

    fun onAnimDynamicStart(tag: String)
}
