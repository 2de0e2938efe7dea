/*
 * Checks request classes against two back ends: the shared ApiServer, and a local HttpServer
 * started by withOwnServer. withOwnServer points UrlStrs.URL_MOBILE at the local server for the
 * length of its block. The server answers the given bodies in order and records each form it
 * receives. The original URL is restored and the server stopped in finally, so a throwing block
 * still cleans up. One test uses the recorded forms to check the ad upload's signature and
 * encrypted fields, and how each answer maps to a failure.
 */
package cn.v6.v6library.request

import apiserver.ApiServer
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.CommonObserverV3
import cn.v6.v6library.net.ServerException
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.MD5Utils
import cn.v6.v6library.utils.UserInfoUtils
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.chat.ChatServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Runs [block] with UrlStrs.URL_MOBILE on a server of the test's own that answers [bodies] in turn
 * (the API server replacement only answers well-formed JSON); returns the forms it was sent.
 */
fun withOwnServer(vararg bodies: String, block: () -> Unit): List<Map<String, String>> {
    // The handler runs on the server's own thread while the test reads from another, so both
    // queues are thread-safe.
    val answers = ConcurrentLinkedQueue(bodies.toList())
    val forms = ConcurrentLinkedQueue<Map<String, String>>()
    // Port 0 lets the system pick a free port; backlog 0 means the system default.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange ->
        forms += exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        // Each request takes the next body, so the nth request gets the nth body given.
        val body = answers.poll().toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    server.start()
    val before = UrlStrs.URL_MOBILE
    // The "/" context catches every path, so any URL the code builds on this base reaches the
    // handler.
    UrlStrs.URL_MOBILE = "http://127.0.0.1:${server.address.port}/"
    try {
        block()
    } finally {
        UrlStrs.URL_MOBILE = before
        server.stop(0)
    }
    // Forms come back in the order the server received them.
    return forms.toList()
}

@RunWith(RobolectricTestRunner::class)
class RequestsTest {
    private fun login() {
        UserInfoUtils.setUserInfoBean(UserInfoBean().apply { id = "10001" })
        Provider.writeEncpass("enc10001")
    }

    @Test
    fun adAttributionUploadIsRecordedByTheApiServer() {
        ApiServer.start()
        login()
        val answer = HUAWEIUseRequest().upLoadAdvBehavior("1700000000", "1700000100", "https://cb").blockingFirst()
        assertEquals("001", answer.flag)
    }

    @Test
    fun roomSystemMessagesInForceAtT() {
        ApiServer.start()
        // The time is passed in whole seconds since the epoch.
        val body = GetRoomMsgSysRequest.getRoomMsgSys((System.currentTimeMillis() / 1000).toString()).blockingFirst()
        val json = JsonParser.parseString(body).asJsonObject
        assertEquals("001", json["flag"].asString)
        // The ApiServer's system messages for that time are ids "1" and "2", in this order.
        assertEquals(listOf("1", "2"), json["content"].asJsonArray.map { it.asJsonObject["id"].asString })
    }

    @Test
    fun adUploadSignsThePlainTimeAndFailsOnOtherFlagsAndOnFail() {
        login()
        val failures = mutableListOf<Throwable>()
        // The first upload gets flag "203" and the second gets the non-JSON body "fail".
        val forms = withOwnServer("""{"flag":"203","content":"relogin"}""", "fail") {
            repeat(2) {
                HUAWEIUseRequest().upLoadAdvBehavior("1700000000", "1700000100", "cb").blockingSubscribe(object : CommonObserverV3<String>() {
                    override fun onSucceed(content: String) {}
                    override fun onFailed(e: Throwable) { failures += e }
                })
            }
        }
        val form = forms.first()
        // The sign is the MD5 of uuid + number + mac + the plain downTm. downTm and callback
        // themselves travel encrypted, and ChatServer.decrypt recovers them.
        assertEquals(MD5Utils.getMD5Str(AppInfoUtils.getUUID() + AppInfoUtils.getNumber() + AppInfoUtils.getMac() + "1700000000"), form["sign"])
        assertEquals("1700000000", ChatServer.decrypt(form.getValue("downTm")))
        assertEquals("cb", ChatServer.decrypt(form.getValue("callback")))
        // A well-formed answer with another flag fails as a ServerException carrying that flag.
        // The "fail" body fails with some other Throwable.
        assertEquals("203", (failures[0] as ServerException).errorCode)
        assertFalse(failures[1] is ServerException)
        assertEquals(2, failures.size)
    }
}
