package cn.v6.giftbox.bean

import androidx.core.util.Pair

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.WrapGiftType
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.utils.GiftBoxUtils
import cn.v6.v6library.utils.LogUtils

/**
 * The gift-box categories of the loaded gift config, taken once when the engine is made.
 */
class ReadGiftEngine {

    private val wrapGiftTypes: MutableList<WrapGiftType> = GiftJsonParser.getInstance().getWrapGiftTypes()
    private val stockGifts: List<Gift>

    init {
        // GiftBoxUtils.replaceGift prepares each gift it puts into a category (image for the screen
        // density, label backgrounds); putting every gift in place of itself prepares them all.
        val ids = wrapGiftTypes.flatMap { it.typeGiftList.orEmpty() }.map { it.id }.distinct()
            .map { Pair<String?, String?>(it, it) }
        GiftBoxUtils.replaceGift(wrapGiftTypes, ids)
        stockGifts = wrapGiftTypes.firstOrNull { it.tag == STOCK_TAG }?.typeGiftList.orEmpty().toList()
    }

    /**
     * The categories shown in a room of type [rType], in config order with [extra] after them and the
     * stock category last; null when no config is loaded.
     */
    fun getRadioGiftList(rType: String, extra: ArrayList<WrapGiftType>): MutableList<WrapGiftType>? {
        if (wrapGiftTypes.isEmpty()) return null
        LogUtils.d(TAG, "room type $rType: ${wrapGiftTypes.size} categories")
        val (stock, others) = wrapGiftTypes.partition { it.tag == STOCK_TAG }
        return (others + extra + stock).toMutableList()
    }

    /** The configured gifts of the stock category, before any stock count is applied. */
    fun getStockGiftList(): List<Gift> = stockGifts

    companion object {
        private const val TAG = "ReadGiftEngine"
        private const val STOCK_TAG = "11"
    }
}
