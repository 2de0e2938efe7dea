package cn.v6.v6library

/**
 * 公共常量
 */
object CommonStrs {
    /** 微信开放平台 AppID */
    const val WEI_XIN_APP_ID = "wx_placeholder_appid"
}
