package example

import android.os.Looper
import android.provider.Settings
import apiserver.ApiServer
import com.pelsatix.emo.MainActivity
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.StandardMessageCodec
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.chat.ChatServer
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.time.Duration

/** A Pigeon data class on the wire: its type tag and its fields. */
data class Tagged(val tag: Int, val fields: Map<*, *>)

/** The standard codec that also carries Pigeon data classes as [Tagged] maps. */
object TaggedCodec : StandardMessageCodec() {
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        if (value is Tagged) {
            stream.write(value.tag)
            writeValue(stream, value.fields)
        } else {
            super.writeValue(stream, value)
        }
    }

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        val tag = type.toInt() and 0xff
        return if (tag >= 128) Tagged(tag, readValue(buffer) as Map<*, *>) else super.readValueOfType(type, buffer)
    }
}

/**
 * The Dart end of the Flutter stand-in, as the start example and the tests play it: calls host
 * APIs over their Pigeon channels and records every message the app sends to Dart.
 */
class DartSide(val activity: MainActivity) {
    val engine: FlutterEngine = activity.flutterEngine!!

    /** Each message the app sent to Dart: the channel without its Pigeon prefix, and its arguments. */
    val received = mutableListOf<Pair<String, Any?>>()

    init {
        (engine.dartMessenger as DartMessenger).setFallbackHandler { channel, message, reply ->
            received += channel.removePrefix(PREFIX) to TaggedCodec.decodeMessage(message)
            reply.reply(null)
        }
    }

    /** Calls `Api.method` with [args] and returns the decoded reply ({"result"} or {"error"}). */
    fun call(method: String, vararg args: Any?): Any? {
        var reply: Any? = null
        engine.dartMessenger.send(PREFIX + method, TaggedCodec.encodeMessage(args.toList())) {
            reply = TaggedCodec.decodeMessage(it)
        }
        idle()
        return reply
    }

    /** Arguments of the messages the app sent to [method] (`Api.method`). */
    fun sent(method: String): List<Any?> = received.filter { it.first == method }.map { it.second }

    /** Runs the main thread for [millis] of app time, or until [done], while background work goes on. */
    fun idle(millis: Long = 0, done: () -> Boolean = { false }) {
        for (i in 0 until millis / 20) {
            if (done()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        const val PREFIX = "dev.flutter.pigeon."

        /**
         * Starts the stubs/ servers, then ModeApplication and MainActivity as Android does, on a
         * device with [androidId] (Robolectric's has none).
         */
        fun launch(androidId: String? = "5f3a9c2e7b1d4e60"): DartSide {
            ApiServer.start()
            ChatServer.start()
            androidId?.let { Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, it) }
            return DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        }

        /** JSON to the values Dart sends: integers as Long, {"#128": {...}} as a data class. */
        fun value(json: JsonElement): Any? = when {
            json.isJsonNull -> null
            json.isJsonArray -> json.asJsonArray.map { value(it) }
            json.isJsonObject -> json.asJsonObject.entrySet().let { entries ->
                val tagged = entries.singleOrNull()?.takeIf { it.key.startsWith("#") }
                if (tagged != null) Tagged(tagged.key.substring(1).toInt(), value(tagged.value) as Map<*, *>)
                else entries.associate { it.key to value(it.value) }
            }
            json.asJsonPrimitive.isBoolean -> json.asBoolean
            json.asJsonPrimitive.isNumber -> json.asNumber.toString().let { it.toLongOrNull() ?: it.toDouble() }
            else -> json.asString
        }

        fun parse(json: String): Any? = value(JsonParser.parseString(json))
    }
}
