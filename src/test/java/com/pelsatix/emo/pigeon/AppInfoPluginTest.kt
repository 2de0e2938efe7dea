/*
 * Tests the HostAppInfo, environment, screen-guard, file-open and one-click-login channels as Dart
 * calls them. Most tests launch a fresh DartSide, call a host method, and compare the reply's
 * result or the callbacks Dart received. The device id given to launch seeds the UUID and the
 * encrypted id, and ChatServer.decrypt turns the encrypted replies back into plain values for
 * comparison. The login tests set JVerificationInterface's static availability and reset it in
 * finally.
 */
package com.pelsatix.emo.pigeon

import android.content.Intent
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.v6library.constants.UrlStrs
import example.DartSide
import example.Tagged
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.chat.ChatServer
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AppInfoPluginTest {
    /**
     * Host replies are maps, and the value sits under "result".
     */
    private fun DartSide.result(method: String, vararg args: Any?) = (call(method, *args) as Map<*, *>)["result"]

    private fun DartSide.info(method: String, vararg args: Any?) = result("HostAppInfo.$method", *args) as String

    @Test
    fun appAndDeviceInfo() {
        // launch takes the device's ANDROID_ID; the UUID below is derived from it.
        val dart = DartSide.launch("5f3a9c2e7b1d4e60")
        // nameUUIDFromBytes builds a name-based UUID from the id's bytes, so the same id always
        // gives the same expected uuid.
        val uuid = UUID.nameUUIDFromBytes("5f3a9c2e7b1d4e60".toByteArray()).toString()
        val appInfo = dart.info("getAppInfo")
        assertEquals(uuid, JSONObject(appInfo).getString("uuid"))
        assertEquals(uuid, dart.info("getRealUUId"))
        // getIC returns the same JSON as getAppInfo, and getEncryptAppInfo must decrypt to it.
        assertEquals(appInfo, dart.info("getIC"))
        assertEquals(appInfo, ChatServer.decrypt(dart.info("getEncryptAppInfo")))
        assertEquals("5f3a9c2e7b1d4e60", ChatServer.decrypt(dart.info("getAndroidId")))
        // getEncodedStr uses form-style URL encoding: "a b&c" becomes "a+b%26c" (space to +, & to
        // %26). getIdfa is empty on this platform.
        assertEquals(listOf("", "official", "a+b%26c"), listOf(dart.info("getIdfa"), dart.info("getChannel"), dart.info("getEncodedStr", "a b&c")))
        // The flag is the uuid followed by "3", the channel "official", thirteen digits, and a
        // fixed tail.
        assertTrue(dart.info("getFlag").matches(Regex("${uuid}3official\\d{13}YOUR_FLAG_SECRET")))
        assertNotEquals("", dart.info("getSrcUserAgent"))
    }

    @Test
    fun nativeInit() {
        val dart = DartSide.launch()
        // The refreshed flag is cleared first, so the wait below can only pass if these init calls
        // trigger a new config load.
        GiftJsonParser.getInstance().setHasRefreshed(false)
        for (method in listOf("initAPPInfo", "initSDK", "toInitGetUA", "initGiftConfigInfo")) {
            assertEquals(mapOf("result" to null), dart.call("HostAppInfo.$method"))
        }
        // The wait lasts up to 5100 ms for the gift config refresh.
        dart.idle(5100) { GiftJsonParser.getInstance().isHasRefreshed }
        assertTrue(GiftJsonParser.getInstance().isHasRefreshed)
        // Both plugins must be registered on the engine after init.
        assertTrue(dart.engine.plugins.has(FlutterPigeonPlugin::class.java))
        assertTrue(dart.engine.plugins.has(RoomPopSystemPlugin::class.java))
        assertEquals(listOf(null), dart.sent("FlutterAppInfo.initAPPInfoSuccess"))
        assertEquals(listOf(null), dart.sent("FlutterAppInfo.initSdkInfoSuccess"))
        assertEquals(32, dart.info("getM2").length)
        assertNotEquals("", dart.info("getNewOAID"))
        // getOaId is the encrypted form of getNewOAID.
        assertEquals(dart.info("getNewOAID"), ChatServer.decrypt(dart.info("getOaId")))
    }

    /** A device without an ANDROID_ID: init fails and the client info is withheld. */
    @Test
    fun deviceWithoutIdGetsInitErrorAndNoClientInfo() {
        // A null ANDROID_ID makes initAPPInfo report an error instead of success.
        val dart = DartSide.launch(null)
        dart.call("HostAppInfo.initAPPInfo")
        dart.idle()
        assertEquals(listOf(null), dart.sent("FlutterAppInfo.initAPPInfoErrors"))
        assertEquals(emptyList<Any?>(), dart.sent("FlutterAppInfo.initAPPInfoSuccess"))
        // Without an id, getAppInfo answers "illegal_user", and the two client-info getters answer
        // empty strings.
        assertEquals("illegal_user", dart.info("getAppInfo"))
        assertEquals(listOf("", ""), listOf(dart.info("getIC"), dart.info("getEncryptAppInfo")))
    }

    @Test
    fun environmentOneSelectsDevAnyOtherOnline() {
        val dart = DartSide.launch()
        // The argument is a Tagged object with code 128, holding the envType field. The reply is
        // true for both values, but only 1 selects the dev settings.
        assertEquals(true, dart.result("EnvironmentHost.getEnvironment", Tagged(128, mapOf("envType" to 1))))
        assertEquals(UrlStrs.getSetting("url.mobile.dev"), UrlStrs.URL_MOBILE)
        assertEquals(true, dart.result("EnvironmentHost.getEnvironment", Tagged(128, mapOf("envType" to 2))))
        assertEquals(UrlStrs.getSetting("url.mobile.online"), UrlStrs.URL_MOBILE)
        // Any value other than 1 switches both the mobile URL and the domain prefix to the online
        // settings.
        assertEquals(UrlStrs.getSetting("domain.prefix.online"), UrlStrs.DOMAIN_PREFIX)
    }

    @Test
    fun screenshotGuardSetsAndClearsFlagSecure() {
        val dart = DartSide.launch()
        dart.call("HostAppInfo.enableFlagSecureOn")
        // enableFlagSecureOn sets FLAG_SECURE on the activity window, and the OFF call clears only
        // that bit.
        assertEquals(FLAG_SECURE, dart.activity.window.attributes.flags and FLAG_SECURE)
        dart.call("HostAppInfo.enableFlagSecureOFF")
        assertEquals(0, dart.activity.window.attributes.flags and FLAG_SECURE)
    }

    @Test
    fun installUpdateViewsTheApkThroughTheFileProvider() {
        val dart = DartSide.launch()
        // The apk sits in filesDir, so the file provider serves it under its files path.
        val apk = File(dart.activity.filesDir, "update.apk").apply { writeText("apk") }
        assertEquals(mapOf("result" to null), dart.call("HostAppInfo.openFile", apk.path))
        val intent = shadowOf(dart.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("content://com.pelsatix.emo.fileprovider/files/update.apk", intent.data.toString())
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Masking with read, write and new-task bits must give exactly new-task | read. This means
        // the write permission is not granted.
        assertEquals(flags, intent.flags and (flags or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
    }

    @Test
    fun hostMethodThatThrowsAnswersAnErrorReply() {
        val dart = DartSide.launch()
        // A null path makes openFile throw. The reply then carries an error map whose code is the
        // exception's simple class name.
        val error = (dart.call("HostAppInfo.openFile", null) as Map<*, *>)["error"] as Map<*, *>
        assertEquals("NullPointerException", error["code"])
        // A later call still answers normally, so one thrown error does not break the channel.
        assertEquals(mapOf("result" to "official"), dart.call("HostAppInfo.getChannel"))
    }

    @Test
    fun oneClickLoginUnavailableGivesEmptyPhone() {
        val dart = DartSide.launch()
        dart.call("AuthorizedLoginHost.getJAuthorizedLoginInfo")
        dart.call("AuthorizedLoginHost.requestJAuthorizedLogin")
        dart.idle()
        // When one-click login is unavailable, Dart gets one info callback with an empty phone and
        // type "0". The login request sends nothing under the JAuthorizedLogin prefix.
        assertEquals(listOf("JAuthorizedLoginFlutterApi.getJAuthorizedLoginInfo" to listOf(Tagged(128, mapOf("phone" to "", "type" to "0")))),
            dart.received.filter { it.first.startsWith("JAuthorizedLogin") })
    }

    @Test
    fun oneClickLoginAvailableGivesMaskedPhoneOperatorAndCode() {
        val dart = DartSide.launch()
        try {
            // Operators CM, CU and CT must come back as types "1", "2" and "3", in that order.
            for (operator in listOf("CM", "CU", "CT")) {
                JVerificationInterface.setAvailable("138****0000", operator)
                dart.call("AuthorizedLoginHost.getJAuthorizedLoginInfo")
                dart.idle()
            }
            dart.call("AuthorizedLoginHost.requestJAuthorizedLogin")
            dart.idle()
        } finally {
            // Availability is static, so it is reset even if the calls fail. Otherwise later tests
            // would see a login that is available.
            JVerificationInterface.setAvailable(null, null)
        }
        assertEquals(listOf("1", "2", "3").map { Tagged(128, mapOf("phone" to "138****0000", "type" to it)) },
            dart.sent("JAuthorizedLoginFlutterApi.getJAuthorizedLoginInfo").flatMap { it as List<*> })
        val code = dart.sent("JAuthorizedLoginFlutterApi.getJAuthorizedLoginCode").single() as List<*>
        // The login code arrives as one string of 36 characters.
        assertEquals(36, (code.single() as String).length)
    }
}
