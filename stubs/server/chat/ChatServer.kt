// Replacement for the app's chat socket server, which can't be had here: a small working server on
// chat.host:chat.port from settings.properties (127.0.0.1). It speaks the frames of ChatMsgSocket
// (key=value\r\n lines ended by an empty line): logs users into rooms, decrypts commands (AES
// under chat.key, as SocketUtil.encryptContent), checks their auth key, answers them, and delivers
// a gift sent in a room as a type-201 message to every socket of that room.
package server.chat

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Base64
import java.util.Properties
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ChatServer {
    private val settings = Properties().apply {
        ChatServer::class.java.classLoader!!.getResourceAsStream("settings.properties").use { load(it) }
    }
    private val connections = CopyOnWriteArrayList<Connection>()
    private var serverSocket: ServerSocket? = null

    /** Starts the server once per JVM; later calls do nothing. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (serverSocket != null) return
        val server = try {
            ServerSocket(settings.getProperty("chat.port").toInt(), 50, InetAddress.getByName(settings.getProperty("chat.host")))
        } catch (e: java.net.BindException) {
            return // the port's server (another test JVM's) serves this one
        }
        serverSocket = server
        daemon("ChatServer") {
            while (true) {
                val socket = server.accept()
                daemon("ChatServer-connection") { Connection(socket).run() }
            }
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("chat server on ${settings.getProperty("chat.host")}:${settings.getProperty("chat.port")}")
        Thread.currentThread().join()
    }

    /** Reverses SocketUtil.encryptContent: Base64 of a 16-byte IV and the AES/CBC cipher text. */
    @JvmStatic
    fun decrypt(content: String): String {
        val bytes = Base64.getDecoder().decode(content)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(settings.getProperty("chat.key").toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(bytes, 0, 16))
        return String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
    }

    private fun daemon(name: String, body: () -> Unit) = Thread(body, name).apply { isDaemon = true }.start()

    private class Connection(private val socket: Socket) {
        private val out = socket.getOutputStream()
        private var uid = ""
        private var rid = ""
        private var authKey: String? = null

        fun run() {
            try {
                socket.use {
                    val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
                    while (true) {
                        handle(readFrame(reader) ?: break)
                    }
                }
            } catch (e: IOException) {
                // the client went away
            } finally {
                connections.remove(this)
            }
        }

        private fun handle(frame: Map<String, String>) {
            val seq = frame["seq"] ?: ""
            when {
                frame["command"] == "login" -> login(frame)
                authKey == null -> answer(seq, "203", "not logged in")
                frame["command"] == "sendmessage" -> sendMessage(seq, frame["content"] ?: "")
                else -> answer(seq, "1001", "unknown command ${frame["command"]}")
            }
        }

        private fun login(frame: Map<String, String>) {
            if (frame["uid"].isNullOrEmpty() || frame["encpass"].isNullOrEmpty()) {
                send("command" to "login", "flag" to "203", "content" to "login required")
                socket.close()
                return
            }
            uid = frame["uid"]!!
            rid = frame["rid"] ?: ""
            authKey = UUID.randomUUID().toString().replace("-", "")
            send("command" to "login", "flag" to "001", "auth_key" to authKey)
            connections.add(this)
        }

        private fun sendMessage(seq: String, encrypted: String) {
            val json = try {
                JsonParser.parseString(decrypt(encrypted)).asJsonObject
            } catch (e: Exception) {
                answer(seq, "1007", "content is not encrypted JSON")
                return
            }
            val content = json.get("content")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            if (content.get("ak")?.takeIf { it.isJsonPrimitive }?.asString != authKey) {
                answer(seq, "203", "auth key does not match")
                return
            }
            when (json.get("t")?.asString) {
                "prop_prop", "videoLoveProp_prop" -> {
                    val msg = giftMessage(content)
                    val room = content.get("r")?.asString ?: rid
                    connections.filter { it.rid == room }.forEach {
                        it.send("command" to "receivemessage", "typeId" to 201, "content" to msg)
                    }
                    answer(seq, "001", msg)
                }
                else -> answer(seq, "1001", "unknown message type ${json.get("t")}")
            }
        }

        /** The type-201 message of one gift command: sender, receiver and gift id, count, text. */
        private fun giftMessage(content: JsonObject): String {
            val tid = content.get("t")?.asString ?: ""
            return JsonObject().apply {
                addProperty("typeID", 201)
                addProperty("tm", System.currentTimeMillis() / 1000)
                addProperty("fid", uid)
                addProperty("frid", uid)
                addProperty("from", uid)
                addProperty("tid", tid)
                addProperty("trid", tid)
                addProperty("to", tid)
                addProperty("coin6Rank", "0")
                add("content", JsonObject().apply {
                    add("item", content.get("i"))
                    add("num", content.get("n"))
                    addProperty("msg", content.get("m")?.asString ?: "")
                    addProperty("effect", giftEffect(content.get("i")?.asString))
                })
            }.toString()
        }

        /** The static effect of gift [id] in the API server's gift config, 0 when it has none. */
        private fun giftEffect(id: String?): Int =
            File(System.getProperty("apiserver.data", "stubs/apiserver/data"), "giftconfig.json").reader(Charsets.UTF_8)
                .use { JsonParser.parseReader(it) }.asJsonObject.getAsJsonArray("giftList")
                .firstOrNull { it.asJsonObject.get("id")?.asString == id }?.asJsonObject?.get("effect")?.asInt ?: 0

        private fun answer(seq: String, flag: String, content: String) =
            send("command" to "result", "seq" to seq, "flag" to flag, "content" to content)

        private fun send(vararg lines: Pair<String, Any?>) {
            val text = lines.joinToString("") { "${it.first}=${it.second}\r\n" } + "\r\n"
            try {
                synchronized(out) {
                    out.write(text.toByteArray(Charsets.UTF_8))
                    out.flush()
                }
            } catch (e: IOException) {
                socket.close()
            }
        }

        private fun readFrame(reader: BufferedReader): Map<String, String>? {
            val frame = HashMap<String, String>()
            while (true) {
                val line = reader.readLine() ?: return null
                if (line.isEmpty()) {
                    if (frame.isNotEmpty()) return frame
                } else {
                    frame[line.substringBefore('=')] = line.substringAfter('=')
                }
            }
        }
    }
}
