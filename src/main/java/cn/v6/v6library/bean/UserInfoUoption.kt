/*
 * Holds picuser, which stays null until it is set.
 */
package cn.v6.v6library.bean

/**
 * 用户扩展信息：头像
 */
class UserInfoUoption {
    var picuser: String? = null
}
