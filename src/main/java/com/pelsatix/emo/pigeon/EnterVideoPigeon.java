// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;
import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;

/** The room enter animation view. */
@SuppressWarnings({"unused", "unchecked"})
public class EnterVideoPigeon {
    public interface EnterVideoApi {
        String startEnterVideo(String localVideoFile, String vapX, String pic, String content);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, EnterVideoApi api) {
            setHandler(binaryMessenger, getCodec(), "EnterVideoApi.startEnterVideo", api, args -> api.startEnterVideo((String) args.get(0), (String) args.get(1), (String) args.get(2), (String) args.get(3)));
        }
    }

    public static class FlutterPlayerEnterViewApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterPlayerEnterViewApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public void playNext(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterPlayerEnterViewApi.playNext", () -> callback.reply(null));
        }
    }

    static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }
}
