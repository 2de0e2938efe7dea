package cn.v6.gift.giftutils

object ConfigUpdataDispatcher {
    /**
     * Downloads the gift config again; once parsed, GiftJsonParser.isHasRefreshed turns true.
     */
    @JvmStatic
    fun update2() {
        GiftJsonParser.getInstance().refresh()
    }
}
