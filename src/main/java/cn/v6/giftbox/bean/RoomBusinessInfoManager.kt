/*
 * Process-wide holder for the room state the gift box reads: the current room info, the selected
 * gift, the radio and sound user lists, and the gift display and replace config. Setters store the
 * given references as they are, and getters hand back those same mutable lists. A list changed by
 * one caller is therefore seen by every other reader. getGiftUserConf derives its users from
 * whatever room info setRoomInfo last stored, so it yields nothing until that call.
 */
package cn.v6.giftbox.bean

import cn.v6.gift.bean.WrapGiftType
import cn.v6.gift.constarts.GiftIdConstants
import cn.v6.v6library.bean.RadioUser
import cn.v6.v6library.bean.RoomInfoBean
import cn.v6.v6library.bean.SoundUser
import cn.v6.v6library.bean.UserInfoBean

object RoomBusinessInfoManager {

    var mRoomInfoBean: RoomInfoBean? = null

    /**
     * Keeps the caller's list itself as the display wrap types, not a copy, so later edits by the
     * caller show through here.
     */
    fun addRewriteGift(mDisplayWrapTypeList: MutableList<WrapGiftType>) {
        this.mDisplayWrapTypeList = mDisplayWrapTypeList
    }

    fun getGiftBallonIds(): GiftBallonIdBean {
        return GiftBallonIdBean(GiftIdConstants.BALLON_IDS)
    }

    /**
     * Each entry of the room's gift user config becomes a new UserInfoBean, with uid mapped to id.
     * A null room info or null config gives an empty list.
     */
    fun getGiftUserConf(): MutableList<UserInfoBean> {
        val result = ArrayList<UserInfoBean>()
        mRoomInfoBean?.giftUserConf?.forEach {
            val bean = UserInfoBean()
            bean.id = it.uid
            bean.alias = it.alias
            bean.rid = it.rid
            result.add(bean)
        }
        return result
    }

    /**
     * Both return a fresh empty list on every call.
     */
    fun getAllowReplaceSendProp(): MutableList<String> {
        return ArrayList()
    }

    fun getPropBoxMask():MutableList<PropBoxMaskBean> {
        return ArrayList()
    }

    fun setRoomInfo(infoBean: RoomInfoBean?) {
        mRoomInfoBean = infoBean
    }

    var mGiftReplaceConfig = mutableListOf<ReplaceGiftIdBean>()
    var mDisplayWrapTypeList = mutableListOf<WrapGiftType>()
    var mSelectGiftInfo: SelectGiftInfo? = null

    var soundLists = mutableListOf<SoundUser>()

    /**
     * Hands out the same backing list, which callers refill.
     */
    fun getSoundList(): MutableList<SoundUser> {
        return this.soundLists
    }

    var mRadioUserList = mutableListOf<RadioUser>()

    fun setSelectGiftInfo(giftInfo: SelectGiftInfo?) {
        mSelectGiftInfo = giftInfo
    }

    fun getSelectGiftInfo(): SelectGiftInfo? {
        return mSelectGiftInfo
    }

    fun setRadioUserList(radioUserList: MutableList<RadioUser>) {

        mRadioUserList = radioUserList

    }

    fun getRadioUserList(): MutableList<RadioUser> {
        return mRadioUserList
    }

    fun getRoomInfo(): RoomInfoBean? {
        return mRoomInfoBean
    }

    fun getGiftReplaceConfig(): MutableList<ReplaceGiftIdBean> {
        return mGiftReplaceConfig
    }
}
