package cn.v6.gift.giftutils

import cn.v6.gift.bean.RepertoryBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GiftUtil {
    /**
     * Parses Dart's stock JSON, an array of {giftID, gifTotal, exnum, extm}; empty for null or "".
     */
    @JvmStatic
    fun conversionRepertoryGiftList(json: String?): ArrayList<RepertoryBean> {
        return Gson().fromJson<ArrayList<RepertoryBean>>(json ?: "", object : TypeToken<ArrayList<RepertoryBean>>() {}.type)
            ?: ArrayList()
    }
}
