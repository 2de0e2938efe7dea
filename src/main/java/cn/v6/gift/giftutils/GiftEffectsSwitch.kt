/*
 * Holds the gift-effects on/off setting in memory, read once from LocalKVDataStore with default
 * true; switchGiftEffects flips it and writes it back.
 */
package cn.v6.gift.giftutils

import cn.v6.v6library.utils.LocalKVDataStore

class GiftEffectsSwitch {

    companion object{

        private const val GIFT_EFFECTS_SWITCH = "gift_effects_switch"
        /**
         * Null until first read.
         */
        var isGiftEffectsOpen: Boolean? = null

        /**
         * 获取礼物特效开关状态
         */
        fun isGiftEffectsSwitchOpen(): Boolean {
            isGiftEffectsOpen?.also {
                return it
            }
            isGiftEffectsOpen = LocalKVDataStore.get(GIFT_EFFECTS_SWITCH, true) as Boolean
            return isGiftEffectsOpen!!
        }

        /**
         * 切换开关
         */
        fun switchGiftEffects() {
            isGiftEffectsOpen = !isGiftEffectsSwitchOpen()
            LocalKVDataStore.put(GIFT_EFFECTS_SWITCH, isGiftEffectsOpen!!)
        }

    }

}
