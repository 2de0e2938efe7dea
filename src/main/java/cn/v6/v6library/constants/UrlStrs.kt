/*
 * Loads settings.properties from the classpath once, when the object is first used. It picks the
 * dev or online entries according to AppDeveloperUtils.
 */
package cn.v6.v6library.constants

import cn.v6.v6library.utils.AppDeveloperUtils
import java.util.Properties

/**
 * 接口地址，取自 settings.properties 中所选环境（线上 / 开发）的条目
 */
object UrlStrs {

    /**
     * The file is read and then closed by use. getSetting serves other keys from the same file,
     * such as chat.host.
     */
    private val settings = Properties().apply {
        UrlStrs::class.java.classLoader!!.getResourceAsStream("settings.properties").use { load(it) }
    }

    var URL_MOBILE: String = ""
    var DOMAIN_PREFIX: String = ""

    /**
     * The environment is fixed when the object is first accessed. After AppDeveloperUtils changes,
     * the addresses stay as they were until setUrlStr runs again.
     */
    init {
        setUrlStr()
    }

    /**
     * Recomputes the addresses for the environment AppDeveloperUtils selected.
     */
    fun setUrlStr() {
        val env = if (AppDeveloperUtils.isAppDev()) "dev" else "online"
        // For example, with dev selected this reads the key "url.mobile.dev"; with online selected
        // it reads "url.mobile.online".
        URL_MOBILE = settings.getProperty("url.mobile.$env")
        DOMAIN_PREFIX = settings.getProperty("domain.prefix.$env")
    }

    fun getSetting(key: String): String? = settings.getProperty(key)
}
