/*
 * startSocket starts a thread that connects to chat.host and chat.port from the settings file,
 * sends the login frame, and reads frames until the stream ends. onFrame passes a successful login
 * to TcpPipeBus.onLogin, pushed messages to TcpPipeBus.onReceive, and command results to whichever
 * thread is waiting in command. command runs on caller threads and blocks until the reader thread
 * drops the matching answer, found by seq, into that caller's one-slot queue in answers. When the
 * read loop ends for any reason, the bus forgets this socket and every waiting command is woken
 * with an empty frame.
 */
package cn.v6.v6library.socket.chat

import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.ServerException
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The chat connection of room [uid] (room type [rtype]) for the logged-in user, on its own thread.
 * Frames both ways are `key=value\r\n` lines ended by an empty line: the socket sends `command=login`
 * and commands with a `seq` line; the server answers `command=login` (with `auth_key`) and
 * `command=result` (same `seq`, `flag`, `content`) and sends `command=receivemessage` (`typeId`,
 * `content`).
 */
class ChatMsgSocket(private val rtype: String, private val uid: String) {
    /**
     * This is written by the reader thread and read by stopSocket and write on other threads. It
     * is null until the connection is made.
     */
    @Volatile
    private var socket: Socket? = null

    /**
     * If stopSocket runs before the connection exists, there is no socket to close. read sees this
     * flag right after connecting and returns, and use then closes the new socket.
     */
    @Volatile
    private var stopped = false

    /**
     * Set only by a successful login answer. TcpPipeBus.sendTcpCmd puts it into the converter's
     * bundle as "auth_key".
     */
    @Volatile
    var authKey: String? = null
        private set

    /**
     * Starts at 0, so the first command carries seq=1.
     */
    private val seq = AtomicInteger()
    /**
     * Maps each pending seq to a queue that holds at most one answer. An entry exists only while
     * command is waiting.
     */
    private val answers = ConcurrentHashMap<String, ArrayBlockingQueue<Map<String, String>>>()

    fun startSocket() {
        Thread({ read() }, "ChatMsgSocket-$uid").start()
    }

    fun stopSocket() {
        stopped = true
        socket?.close()
    }

    /**
     * Sends one command and waits for its answer; returns the answer's content when the flag is
     * "001", else throws [ServerException].
     */
    internal fun command(lines: String): String {
        val n = seq.incrementAndGet().toString()
        val answer = ArrayBlockingQueue<Map<String, String>>(1)
        // The queue is registered before the frame is written, so an answer that arrives at once
        // still finds it.
        answers[n] = answer
        try {
            write(lines + "seq=" + n + "\r\n")
            // Returns null after ANSWER_SECONDS with no answer, and that null is turned into a
            // timeout.
            val frame = answer.poll(ANSWER_SECONDS, TimeUnit.SECONDS)
                ?: throw SocketTimeoutException("no answer to command $n")
            // An empty map is the signal that read() offers to every pending command when the
            // connection ends.
            if (frame.isEmpty()) throw IOException("chat socket closed")
            // A missing flag also counts as failure and becomes a ServerException with code "".
            if (frame["flag"] != "001") throw ServerException(frame["flag"] ?: "", frame["content"])
            return frame["content"] ?: ""
        } finally {
            // Removing the entry means a result that arrives after a timeout finds no queue and is
            // dropped in onFrame.
            answers.remove(n)
        }
    }

    private fun write(lines: String) {
        // Throws if called before the reader thread has connected.
        val out = (socket ?: throw IOException("chat socket is not connected")).getOutputStream()
        // Locking on the stream keeps the login frame and commands from different threads from
        // interleaving their bytes.
        synchronized(out) {
            // The extra CRLF produces the empty line that ends the frame. For example,
            // "command=x\r\nseq=3\r\n" goes out followed by a blank line.
            out.write((lines + "\r\n").toByteArray(Charsets.UTF_8))
            out.flush()
        }
    }

    private fun read() {
        try {
            // use closes the socket when the read loop leaves, whether it ends normally or through
            // an exception.
            Socket(UrlStrs.getSetting("chat.host"), UrlStrs.getSetting("chat.port")!!.toInt()).use { s ->
                socket = s
                if (stopped) return
                val reader = BufferedReader(InputStreamReader(s.getInputStream(), Charsets.UTF_8))
                // The answer to this frame arrives later through onFrame and is not awaited here.
                write("command=login\r\nuid=" + UserInfoUtils.getLoginUID() + "\r\nencpass=" + Provider.readEncpass() +
                        "\r\nrid=" + uid + "\r\nrtype=" + rtype + "\r\n")
                while (true) {
                    // readFrame returns null at end of stream, and that ends the loop.
                    onFrame(readFrame(reader) ?: break)
                }
            }
        } catch (e: IOException) {
            // Closing the socket in stopSocket makes the blocked read fail, so that expected error
            // is not logged.
            if (!stopped) LogUtils.e(TAG, "socket $uid: ${e.message}")
        } finally {
            // TcpPipeBus clears its reference only if it still points to this socket, so a newer
            // logged-in socket is kept.
            TcpPipeBus.getInstance().onClose(this)
            // Wakes every command still waiting; each one then throws "chat socket closed".
            answers.values.forEach { it.offer(emptyMap()) }
        }
    }

    private fun onFrame(frame: Map<String, String>) {
        // Frames with any other command are ignored. A typeId that is missing or not numeric is
        // passed on as 0.
        when (frame["command"]) {
            "login" -> if (frame["flag"] == "001") {
                authKey = frame["auth_key"]
                TcpPipeBus.getInstance().onLogin(this)
            } else {
                LogUtils.e(TAG, "login to $uid refused: ${frame["content"]}")
                // Closing the socket makes the blocked read fail, which ends the thread through
                // the finally block.
                socket?.close()
            }
            "result" -> answers[frame["seq"]]?.offer(frame)
            "receivemessage" -> TcpPipeBus.getInstance().onReceive(frame["typeId"]?.toIntOrNull() ?: 0, frame["content"])
        }
    }

    /**
     * Blank lines before the first field are skipped, so an empty frame is never returned. Each
     * line is split at its first '=', so "content=a=b" stores "a=b" under the key content.
     */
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

    companion object {
        private const val TAG = "ChatMsgSocket"
        /**
         * The number of seconds command waits for its answer.
         */
        private const val ANSWER_SECONDS = 10L
    }
}
