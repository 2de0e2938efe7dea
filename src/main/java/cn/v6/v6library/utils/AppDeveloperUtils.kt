/*
 * Holds one flag, which is false (online) by default. UrlStrs reads it only when setUrlStr runs.
 */
package cn.v6.v6library.utils

/**
 * 开发 / 线上环境切换，UrlStrs.setUrlStr() 随后按此取地址
 */
object AppDeveloperUtils {

    private var appDev = false

    fun setAppDev() {
        appDev = true
    }

    fun setAppOnLine() {
        appDev = false
    }

    fun isAppDev(): Boolean = appDev
}
