/*
 * Tests the room socket bridge that Dart controls. login sets the user, encpass and app info that
 * a socket needs first. Each test connects a room socket by uid and sends a gift command through
 * sendTcpCmd. It then watches toReceiveSocketEvent callbacks, filtered by the type ids that Dart
 * allowed. The tests cover type filtering, stopping one socket among two, and closing every socket
 * when the engine detaches.
 */
package com.pelsatix.emo.pigeon

import cn.v6.giftbox.converter.SendFlutterConverter
import cn.v6.v6library.socket.TcpPipeBus
import example.DartSide
import example.Tagged
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class FlutterPigeonPluginSocketTest {
    /**
     * Prefix for the host socket methods that Dart calls.
     */
    private val api = "HostSocketMessageApi."

    /** Dart logs the user in and inits the app, as it does before a room's socket opens. */
    private fun login(): DartSide = DartSide.launch().apply {
        // The user id and encpass must be set before connecting, since the socket logs in as this
        // user.
        call("HostInfoApi.updateUserInfo", """{"id":"1001","alias":"Ann"}""")
        call("HostInfoApi.updateEncpass", "enc-1001")
        call("HostAppInfo.initAPPInfo")
    }

    /**
     * This builds a gift command for room [room] with item [item] and count 3. The ${'$'} escapes
     * put literal dollar signs around authkey in the ak field.
     */
    private fun gift(room: String, item: Int) =
        """{"t":"prop_prop","content":{"ak":"%${'$'}authkey${'$'}%","t":"1002","r":"$room","i":"$item","n":3,"m":""}}"""

    /** Content of each toReceiveSocketEvent Dart got, by type id. */
    private fun DartSide.events() = sent("FlutterSocketMessageApi.toReceiveSocketEvent")
        .map { ((it as List<*>)[0] as Tagged).fields.let { f -> f["typeId"] to f["content"] as String } }

    /**
     * Extracts the item id of each event through the "item" field of its content. An event without
     * that field would make !! throw.
     */
    private fun DartSide.items() = events().map { Regex("\"item\":\"(\\d+)\"").find(it.second)!!.groupValues[1] }

    /** Sends [json] as Dart would, again while the socket still logs in, until [arrived]. */
    private fun DartSide.sendUntil(json: String, arrived: () -> Boolean) {
        // A send can be lost while the socket is still logging in, so it is retried up to 40 times
        // with 300 ms idles, about 12 s, before the test fails.
        repeat(40) {
            call(api + "sendTcpCmd", json)
            idle(300)
            if (arrived()) return
        }
        fail("no message for $json")
    }

    @Test
    fun giftCommandComesBackToDartAsAllowedType201() {
        val dart = login()
        dart.call(api + "connectSocket", "913001", "0")
        dart.call(api + "toAddSocketEventTypeID", 201L)
        dart.sendUntil(gift("913001", 7)) { dart.events().isNotEmpty() }
        // The first event arrives with type id 201L, the id allowed before connecting.
        assertEquals(201L, dart.events()[0].first)
        // The relayed content names the count as num, here 3 from the command.
        assertTrue(dart.events()[0].second, dart.events()[0].second.contains("\"num\":3"))
        dart.call(api + "stopSocket", "913001")
    }

    @Test
    fun onlyAllowedTypeIdsReachDart() {
        val dart = login()
        val onBus = LinkedBlockingQueue<Int>()
        // A direct TcpPipeBus subscription to type 201 shows that a message did arrive, even when
        // nothing is passed on to Dart.
        val watch = TcpPipeBus.getInstance().filterObservable(listOf(201)).subscribe { onBus.add(it.typeId) }
        dart.call(api + "toCleanSocketEventTypeID", 201L)
        dart.call(api + "connectSocket", "913002", "0")
        dart.sendUntil(gift("913002", 7)) { onBus.isNotEmpty() }
        // Waits another 300 ms so that a wrongly forwarded event would have reached Dart before
        // the empty check.
        dart.idle(300)
        assertEquals(emptyList<Any>(), dart.events())

        dart.call(api + "toAddSocketEventTypeID", 201L)
        // Once 201 is allowed again, item 8 must reach Dart.
        dart.sendUntil(gift("913002", 8)) { dart.items().contains("8") }

        dart.call(api + "toCleanSocketEventTypeID", 201L)
        // Earlier callbacks and bus arrivals are cleared, so the next check only sees item 9.
        dart.received.clear()
        onBus.clear()
        dart.sendUntil(gift("913002", 9)) { onBus.isNotEmpty() }
        dart.idle(300)
        assertEquals(emptyList<Any>(), dart.events())
        watch.dispose()
        dart.call(api + "stopSocket", "913002")
    }

    @Test
    fun stopSocketStopsOnlyThatUidsSocket() {
        val dart = login()
        dart.call(api + "toAddSocketEventTypeID", 201L)
        dart.call(api + "connectSocket", "913101", "0")
        dart.sendUntil(gift("913101", 7)) { dart.items().contains("7") }
        dart.call(api + "connectSocket", "913102", "0")
        dart.sendUntil(gift("913102", 8)) { dart.items().contains("8") }

        // Only the socket of uid 913101 is stopped. The 913102 socket must keep relaying.
        dart.call(api + "stopSocket", "913101")
        dart.idle(300) // what the stopped socket had already read reaches Dart before the clear
        dart.received.clear()
        // This is sent once to the stopped uid, without retrying, and must never come back as item
        // 7.
        dart.call(api + "sendTcpCmd", gift("913101", 7))
        dart.sendUntil(gift("913102", 9)) { dart.items().contains("9") }
        dart.idle(300)
        assertFalse(dart.items().contains("7"))
        dart.call(api + "stopSocket", "913102")
    }

    @Test
    fun detachingTheEngineClosesItsSockets() {
        val dart = login()
        dart.call(api + "toAddSocketEventTypeID", 201L)
        dart.call(api + "connectSocket", "913201", "0")
        dart.sendUntil(gift("913201", 7)) { dart.items().contains("7") }
        dart.engine.destroy()
        // sent is true if TcpPipeBus accepts a send and false if the send errors.
        val sent = { TcpPipeBus.getInstance().sendTcpCmd(SendFlutterConverter(gift("913201", 8))).map { true }.onErrorReturnItem(false).blockingFirst() }
        // The check waits up to 3000 ms for sending to start failing after destroy closes the
        // engine's sockets.
        dart.idle(3000) { !sent() }
        assertFalse(sent())
    }
}
