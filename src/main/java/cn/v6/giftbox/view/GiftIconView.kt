package cn.v6.giftbox.view

import cn.v6.v6library.utils.LocalKVDataStore

/**
 * Remembers, across restarts, that the gift-box guide was shown, so it is shown once.
 */
object GiftIconView {

    private const val KEY_GIFT_BOX_GUIDE_SHOWN = "gift_box_guide_shown"

    fun isShowGiftBoxGuide(): Boolean = LocalKVDataStore[KEY_GIFT_BOX_GUIDE_SHOWN, false] != true

    fun saveGuideShowState() {
        LocalKVDataStore.put(KEY_GIFT_BOX_GUIDE_SHOWN, true)
    }
}
