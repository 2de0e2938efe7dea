/*
 * Checks that HostInfoApi calls from Dart store their state on the native side. The user id,
 * encpass, room gift users and mic list are read back from native holders. Each mic update is also
 * posted on V6RxBus as a GiftBoxMessageEvent. Once the gift config is loaded, getGiftBeanById
 * answers with a gift's JSON or the string "null", and onDestory clears the room state.
 */
package com.pelsatix.emo.pigeon

import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.GiftBoxMessageEvent
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.V6RxBus
import com.google.gson.JsonParser
import example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostInfoApiTest {
    @Test
    fun stateHeldNativelyMicsPostedGiftLookedUp() {
        val dart = DartSide.launch()
        val posted = mutableListOf<String>()
        // The subscription uses a named holder id, so it can be removed by that id below.
        V6RxBus.toObservable("HostInfoApiTest", GiftBoxMessageEvent::class.java).subscribe { posted += it.content }
        dart.call("HostInfoApi.updateUserInfo", """{"id":"10001","alias":"a","coin":"5"}""")
        dart.call("HostInfoApi.updateEncpass", "enc10001")
        dart.call("HostInfoApi.updateRoomInfo", """{"roominfo":{"id":"r1"},"giftUserConf":[{"uid":"10002","alias":"b","rid":"2"}]}""")
        val mics = """[{"uid":"10002","seat":"1"}]"""
        dart.call("HostInfoApi.updateRoomMaiXuListInfo", mics)
        // The same list sent twice is posted twice: the bus events are not deduplicated.
        dart.call("HostInfoApi.updateRoomMaiXuListInfo", mics)
        V6RxBus.clearObservableByHolderId("HostInfoApiTest")
        assertEquals("10001", UserInfoUtils.getLoginUID())
        assertEquals("enc10001", Provider.readEncpass())
        assertEquals("10002", RoomBusinessInfoManager.getGiftUserConf().single().id)
        assertEquals("10002", RoomBusinessInfoManager.getSoundList().single().uid)
        assertEquals(listOf(mics, mics), posted)

        dart.call("HostAppInfo.initGiftConfigInfo")
        // getGiftBeanById only finds gifts after this config load, so the lookup waits up to 5000
        // ms for gift 1001.
        dart.idle(5000) { GiftJsonParser.getInstance().getGiftBeanById("1001") != null }
        val gift = (dart.call("HostInfoApi.getGiftBeanById", "1001") as Map<*, *>)["result"] as String
        assertEquals("1001", JsonParser.parseString(gift).asJsonObject["id"].asString)
        // An unknown id answers with the four-character string "null", not a null result.
        assertEquals(mapOf("result" to "null"), dart.call("HostInfoApi.getGiftBeanById", "no-such-gift"))

        dart.call("HostInfoApi.onDestory")
        assertNull(RoomBusinessInfoManager.getRoomInfo())
        // After onDestory, the room info is null and the mic list is empty.
        assertEquals(0, RoomBusinessInfoManager.getSoundList().size)
    }
}
