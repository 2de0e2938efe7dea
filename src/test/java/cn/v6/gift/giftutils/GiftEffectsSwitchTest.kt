/*
 * Checks with Robolectric that the gift-effects switch reads true by default and false after one
 * switchGiftEffects, and that a second toggle leaves true stored under "gift_effects_switch".
 * isGiftEffectsOpen is nulled before the reads and restored in finally, so other tests see its old
 * value.
 */
package cn.v6.gift.giftutils

import cn.v6.v6library.utils.LocalKVDataStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GiftEffectsSwitchTest {
    @Test
    fun defaultsOnTogglesAndStoresTheState() {
        val before = GiftEffectsSwitch.isGiftEffectsOpen
        GiftEffectsSwitch.isGiftEffectsOpen = null
        try {
            assertEquals(true, GiftEffectsSwitch.isGiftEffectsSwitchOpen())
            GiftEffectsSwitch.switchGiftEffects()
            GiftEffectsSwitch.isGiftEffectsOpen = null
            assertEquals(false, GiftEffectsSwitch.isGiftEffectsSwitchOpen())
            GiftEffectsSwitch.switchGiftEffects()
            assertEquals(true, LocalKVDataStore["gift_effects_switch", false])
        } finally {
            GiftEffectsSwitch.isGiftEffectsOpen = before
        }
    }
}
