/*
 * A plain holder of five nullable strings, all null until they are set. toString prints every
 * field.
 */
package cn.v6.v6library.bean

/**
 * 麦序用户
 */
class SoundUser {
    var uid: String? = null
    var alias: String? = null
    var rid: String? = null
    var picuser: String? = null
    var seat: String? = null

    override fun toString(): String {
        return "SoundUser(uid=$uid, alias=$alias, rid=$rid, picuser=$picuser, seat=$seat)"
    }
}
