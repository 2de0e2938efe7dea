// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;

/** Toasts and named calls to the Dart side. */
@SuppressWarnings({"unused", "unchecked"})
public class MethodPigeon {
    // Calls into Dart over the messenger given at construction; each method posts to channel
    // dev.flutter.pigeon.FlutterMethodApi.<method> through PigeonChannels.send.
    public static class FlutterMethodApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterMethodApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * Sends [message]; the callback gets null as soon as any reply comes back, because Dart's
         * answer is not read.
         */
        public void showErrorTips(String messageArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterMethodApi.showErrorTips", () -> callback.reply(null), messageArg);
        }

        /**
         * Sends [type, message] in that order, e.g. ["logout", "未登录"], and Dart reads the
         * arguments by position.
         */
        public void callMethod(String typeArg, String messageArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterMethodApi.callMethod", () -> callback.reply(null), typeArg, messageArg);
        }
    }

    // Strings and null need only the standard codec, so no custom type tags are written.
    static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }
}
