// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;
import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;

/** Payment calls. */
@SuppressWarnings({"unused", "unchecked"})
public class PayMethodPigeon {
    // Methods Dart calls on the host; setup binds an implementation, and each returned String goes
    // back to Dart as {"result": value}.
    public interface HostPayMethodApi {
        String useAliAppletsPay(String payData);
        String useAppletsPay(String money, String coin, String orderId);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, HostPayMethodApi api) {
            // args is the decoded List, read by position; a non-String first element throws
            // ClassCastException, which setHandler sends back as the error map instead of a
            // result.
            setHandler(binaryMessenger, getCodec(), "HostPayMethodApi.useAliAppletsPay", api, args -> api.useAliAppletsPay((String) args.get(0)));
            // Arguments in order money, coin, orderId; args.get(2) on a shorter list throws, and
            // that is answered as an error.
            setHandler(binaryMessenger, getCodec(), "HostPayMethodApi.useAppletsPay", api, args -> api.useAppletsPay((String) args.get(0), (String) args.get(1), (String) args.get(2)));
        }
    }

    public static class FlutterPayMethodApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterPayMethodApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * Sends [msg] to Dart; the callback receives null once Dart replies.
         */
        public void showToast(String msgArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterPayMethodApi.showToast", () -> callback.reply(null), msgArg);
        }
    }

    static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }
}
