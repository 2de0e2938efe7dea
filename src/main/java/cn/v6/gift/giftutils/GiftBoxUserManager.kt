package cn.v6.gift.giftutils

/**
 * The users of one gift box: the room owner, the current send target, and the target stashed while
 * a whole-room gift forces the target to the room.
 */
class GiftBoxUserManager private constructor() {
    var roomUid: String? = null
        private set
    var roomAlias: String? = null
        private set
    var targetUid: String? = null
        private set
    var targetAlias: String? = null
        private set
    var changeUid: String? = null
        private set
    var changeAlias: String? = null
        private set

    fun setRoomUserInfo(uid: String?, alias: String?) {
        roomUid = uid
        roomAlias = alias
    }

    fun setTargetUserInfo(uid: String?, alias: String?) {
        targetUid = uid
        targetAlias = alias
    }

    fun setChangeUserInfo(uid: String?, alias: String?) {
        changeUid = uid
        changeAlias = alias
    }

    companion object {
        @JvmStatic
        fun newInstance(): GiftBoxUserManager = GiftBoxUserManager()
    }
}
