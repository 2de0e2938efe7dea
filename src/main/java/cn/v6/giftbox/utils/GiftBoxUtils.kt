/*
 * Helpers for the gift box's category lists: finding a category by its tag, merging warehouse
 * stock into gift objects and ordering them, formatting an expiry time, and swapping gifts inside
 * displayed categories for parsed replacements. Category lookups compare the cid against each
 * WrapGiftType's tag and take the first match. Stock merging and replacement both change the
 * passed Gift objects and lists in place, so anything sharing them sees the changes.
 */
package cn.v6.giftbox.utils

import android.text.TextUtils
import androidx.core.util.Pair
import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.RepertoryBean
import cn.v6.gift.bean.WrapGiftType
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.R
import cn.v6.v6library.utils.CharacterUtils
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.TimeUtils
import java.util.Collections

class GiftBoxUtils {

    companion object {

        /**
         * 获取gift在二级分类中对应的index
         *
         * @param types 二级分类的list
         * @param cid   礼物的cid
         * @return 二级分类中的index
         */
        fun getSourceIndex(types: List<WrapGiftType>, cid: String): Int {
            // Linear search that returns the first matching position, or -1 when no tag matches or
            // the list is empty.
            for ((index, type) in types.withIndex()) {
                if (cid == type.tag) {
                    return index
                }
            }
            return -1
        }

        /**
         * 根据仓库数据更新礼物的库存
         *
         * @param stock            拿到的礼物仓库的list
         * @param sourceStockLists 原始礼物list
         * @return 更新过库存的gift list
         */
        fun getRealStockList(stock: List<RepertoryBean>, sourceStockLists: List<Gift>): List<Gift> {
            val list = mutableListOf<Gift>()
            if (stock.isEmpty() || sourceStockLists.isEmpty()) {
                return list
            }

            // list collects gifts with positive stock; list1 collects matched gifts whose total
            // parses to zero or less, and these are appended after the sorted stocked gifts.
            val list1 = mutableListOf<Gift>()
            //更新礼物的数量
            for (bean in stock) {
                // Only the first source gift with a matching id is updated per stock entry,
                // because of the break below; stock entries with no matching gift are ignored, and
                // two entries with the same giftID add the same Gift object twice.
                for ((index, gift) in sourceStockLists.withIndex()) {
                    if (gift.id == bean.giftID) {
                        val stockNum = CharacterUtils.convertToInt(bean.gifTotal)
                        if (stockNum > 0) {
                            gift.stockNum = stockNum
                            // index keeps the gift's position in the source list and is later used
                            // to order the out-of-stock gifts.
                            gift.index = index
                            gift.stockExNum = CharacterUtils.convertToInt(bean.exnum)
                            gift.stockExtm = CharacterUtils.convertToLong(bean.extm)
                            LogUtils.iToFile("repertoryBean", "getRealStockList()--title: " + gift.title + " ,stockNum: " + gift.stockNum
                                    + " ,stockExNum: " + gift.stockExNum + " ,stockExtm: " + gift.stockExtm)
                            list.add(gift)
                        } else {
                            gift.stockNum = 0
                            gift.index = index
                            list1.add(gift)
                        }
                        break
                    }
                }
            }

            //排序
            if (list.isNotEmpty()) {
                // Descending by sort: sort values "10" and "5" put the "10" gift first, and a sort
                // value that is not an integer counts as 0.
                Collections.sort(list) { o1: Gift, o2: Gift -> getSafeInt(o2.sort) - getSafeInt(o1.sort) }
            }

            if (list1.isNotEmpty()) {
                // Out-of-stock gifts keep their source order, so indexes 4 and 1 come out as 1
                // then 4.
                Collections.sort(list1) { o1: Gift, o2: Gift -> o1.index - o2.index }
                list.addAll(list1)
            }
            return list
        }

        /**
         * Returns 0 instead of throwing when the string is not a valid integer.
         */
        private fun getSafeInt(num: String): Int {
            return try {
                num.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }

        }

        /**
         * 计算剩余天数
         *
         * @param extm 到期时间
         * @return 剩余天数 or  到期时间
         */
        fun computerDay(extm: Long): String {
            if (extm <= 0) {
                return ""
            }
            // extm is in seconds; it is scaled to milliseconds to compare with the current time.
            val expireTime = extm * 1000
            LogUtils.e("stock", TimeUtils.getDateDetailForFigure(expireTime))
            val expire = expireTime - System.currentTimeMillis()
            // Only more than a full day left shows a day count, truncated, so 36 hours left gives
            // 1 day; exactly one day or less, or an expiry already passed, shows the formatted
            // expiry date instead.
            return if (expire > 1 * 24 * 60 * 60 * 1000) {
                "剩余有效期：" + expire / (1 * 24 * 60 * 60 * 1000) + "天"
            } else {
                "到期时间：" + TimeUtils.getDateDetailForFigure(expireTime)
            }
        }

        /**
         * Returns the matched category's own gift list rather than a copy, or an empty list when
         * no tag matches.
         */
        fun getSourceList(types: List<WrapGiftType>, cid: String): List<Gift> {
            for (type in types) {
                if (cid == type.tag) {
                    return type.typeGiftList
                }
            }
            return emptyList()
        }

        /**
         * 用pair.first对应的礼物替换列表中id为pair.second的礼物
         *
         * @param pairs (新礼物id, 被替换礼物id)
         */
        fun replaceGift(mDisplayWrapTypeList: List<WrapGiftType>, pairs: List<Pair<String?, String?>>) {
            // Each pair is applied to every category; within a category only the first gift whose
            // id equals pair.second is replaced.
            for (pair in pairs) {
                for (list in mDisplayWrapTypeList) {

                    if (list.typeGiftList == null) continue

                    //查找需要替换的gift位置
                    val position = list.typeGiftList.indexOfFirst { gift: Gift ->
                        gift.id == pair.second
                    }
                    if (position != -1) {
                        // The replacement is looked up by pair.first; when it is not found the
                        // category is left unchanged.
                        val giftBean = GiftJsonParser.getInstance().getGiftBeanById(pair.first)
                        if (giftBean != null) {
                            val screenDensityDpi = DensityUtil.getScreenDensityDpi()
                            //重新设置礼物展示标签
                            val labelList = giftBean.labelList
                            if (labelList.isNotEmpty()) {
                                for (label in labelList) {
                                    val name = label.name
                                    val type = label.type
                                    // Labels with an empty name or type keep their existing resId.
                                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {

                                        // A one-character name takes the "1" background variant
                                        // and a longer name the "2" variant; types "1" to "8" each
                                        // pick a colour, and any other type gives -1.
                                        label.resId = if (name?.length == 1) {
                                            when (type) {
                                                "1" -> R.drawable.gift_box_tag_bg_green1
                                                "2" -> R.drawable.gift_box_tag_bg_red1
                                                "3" -> R.drawable.gift_box_tag_bg_purple1
                                                "4" -> R.drawable.gift_box_tag_bg_orange1
                                                "5" -> R.drawable.gift_box_tag_bg_pink1
                                                "6" -> R.drawable.gift_box_tag_bg_cyan1
                                                "7" -> R.drawable.gift_box_tag_bg_blue1
                                                "8" -> R.drawable.gift_box_tag_bg_yellow1
                                                else -> -1
                                            }
                                        } else {
                                            when (type) {
                                                "1" -> R.drawable.gift_box_tag_bg_green2
                                                "2" -> R.drawable.gift_box_tag_bg_red2
                                                "3" -> R.drawable.gift_box_tag_bg_purple2
                                                "4" -> R.drawable.gift_box_tag_bg_orange2
                                                "5" -> R.drawable.gift_box_tag_bg_pink2
                                                "6" -> R.drawable.gift_box_tag_bg_cyan2
                                                "7" -> R.drawable.gift_box_tag_bg_blue2
                                                "8" -> R.drawable.gift_box_tag_bg_yellow2
                                                else -> -1
                                            }
                                        }
                                    }
                                }
                            }

                            //更新图片地址
                            if (giftBean.mpic != null) {
                                // Picks the image for the screen density: 240 dpi or less uses
                                // img, up to 320 uses img2x, and above that img3x, so 480 dpi uses
                                // img3x.
                                val img: String = if (screenDensityDpi <= 240) {
                                    giftBean.mpic.img
                                } else if (screenDensityDpi <= 320) {
                                    giftBean.mpic.img2x
                                } else {
                                    giftBean.mpic.img3x
                                }
                                giftBean.giftUrl = img
                            }

                            // Writes the replacement at the found position, changing the
                            // category's list object itself.
                            list.typeGiftList.set(position, giftBean)
                        }
                    }
                }
            }
        }
    }

}
