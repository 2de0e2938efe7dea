/*
 * Method names sent to Flutter. Each constant's value differs from its name; for example,
 * TOAST_MESSAGE is "showErrorTips".
 */
package cn.v6.v6library.constants

/**
 * 发往 Flutter 端的方法名
 */
object MethodMessage {
    const val TOAST_MESSAGE = "showErrorTips"
    const val HIDE_GIFT_BOX = "hideGiftBox"
    const val LOGOUT_MESSAGE = "logout"
}
