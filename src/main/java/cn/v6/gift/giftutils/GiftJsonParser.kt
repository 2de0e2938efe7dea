package cn.v6.gift.giftutils

import cn.v6.gift.api.GiftConfigApi
import cn.v6.gift.api.GiftConfigBean
import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.WrapGiftType
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.schedulers.Schedulers

/**
 * Loads the gift config from the API server and keeps it; every lookup hands out new Gift objects,
 * since callers write per-message and stock fields into them.
 */
class GiftJsonParser private constructor() {
    private val gson = Gson()

    @Volatile
    private var config: GiftConfigBean? = null

    @Volatile
    private var gifts: Map<String, JsonObject> = emptyMap()

    @Volatile
    private var hasRefreshed = false

    /** true once a new config has been parsed; the gift box resets it when it rebuilds */
    val isHasRefreshed: Boolean
        get() = hasRefreshed

    fun setHasRefreshed(hasRefreshed: Boolean) {
        this.hasRefreshed = hasRefreshed
    }

    val version: String?
        get() = config?.version

    /** the category the gift box opens first */
    val defaultCid: String
        get() = config?.defaultCid ?: ""

    fun getGiftBeanById(id: String?): Gift? {
        val json = gifts[id] ?: return null
        return gson.fromJson(json, Gift::class.java)
    }

    /** the categories of the config in display order, each with new Gift objects of its cid */
    fun getWrapGiftTypes(): MutableList<WrapGiftType> {
        val current = config ?: return mutableListOf()
        val allGifts = current.giftList.orEmpty().map { gson.fromJson(it, Gift::class.java) }
        return current.typeList.orEmpty().map { json ->
            gson.fromJson(json, WrapGiftType::class.java).also { type ->
                type.typeGiftList = allGifts.filter { it.cid == type.tag }.toMutableList()
            }
        }.toMutableList()
    }

    /** fetches the config again; fire and forget */
    fun refresh() {
        RetrofitUtils.getCleanedNetwork(UrlStrs.URL_MOBILE)
            .create(GiftConfigApi::class.java)
            .getGiftConfig(PADAPI)
            .subscribeOn(Schedulers.io())
            .subscribe({
                val content = it.content
                if ("001" == it.flag && content != null) {
                    gifts = content.giftList.orEmpty().associateBy { json -> json.get("id").asString }
                    config = content
                    hasRefreshed = true
                    LogUtils.iToFile(TAG, "gift config ${content.version}: ${gifts.size} gifts")
                } else {
                    LogUtils.e(TAG, "gift config flag ${it.flag}")
                }
            }, {
                LogUtils.e(TAG, "gift config failed: ${it.message}")
            })
    }

    companion object {
        private const val TAG = "GiftJsonParser"
        const val PADAPI = "coop-mobile-getGiftConfig.php"
        private val instance = GiftJsonParser()

        @JvmStatic
        fun getInstance(): GiftJsonParser = instance
    }
}
