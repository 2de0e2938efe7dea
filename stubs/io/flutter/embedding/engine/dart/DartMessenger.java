// Stand-in for the Flutter embedding: one end of an in-process message pipe between the app and
// the Dart side (which here is a test or the start example). What one end sends reaches the
// handler set on the other end for that channel, or gets a null reply when there is none.
// Messages and replies are delivered by posts to the main Looper, as the engine runs them on
// the platform thread.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartMessenger implements BinaryMessenger {
    private static final String TAG = "DartMessenger";
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DartMessenger peer;
    private ChannelHandler fallback;

    /** Stand-in only: gets, with its channel, each message that arrives where no handler is set. */
    public interface ChannelHandler {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    public void setFallbackHandler(ChannelHandler handler) {
        fallback = handler;
    }

    private DartMessenger() {
    }

    /** Returns the app end and the Dart end of a new pipe. */
    public static DartMessenger[] createPair() {
        DartMessenger app = new DartMessenger();
        DartMessenger dart = new DartMessenger();
        app.peer = dart;
        dart.peer = app;
        return new DartMessenger[] {app, dart};
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        ByteBuffer transmitted = transmit(message);
        mainHandler.post(() -> peer.dispatch(channel, transmitted, callback));
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private void dispatch(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply reply = value -> {
            ByteBuffer transmitted = transmit(value);
            if (callback != null) {
                mainHandler.post(() -> callback.reply(transmitted));
            }
        };
        if (handler == null && fallback == null) {
            reply.reply(null);
            return;
        }
        try {
            if (handler == null) {
                fallback.onMessage(channel, message, reply);
            } else {
                handler.onMessage(message, reply);
            }
        } catch (Exception e) {
            Log.e(TAG, "Uncaught exception in binary message listener", e);
            reply.reply(null);
        }
    }

    /** The bytes before position() travel; the receiver gets them in a fresh buffer at 0. */
    private static ByteBuffer transmit(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        ByteBuffer sent = buffer.duplicate();
        sent.flip();
        byte[] bytes = new byte[sent.remaining()];
        sent.get(bytes);
        return ByteBuffer.wrap(bytes);
    }
}
