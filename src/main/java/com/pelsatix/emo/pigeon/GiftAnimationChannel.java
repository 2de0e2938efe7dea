// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;
import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;

/** The gift and date-success animation views. */
@SuppressWarnings({"unused", "unchecked"})
public class GiftAnimationChannel {
    // Commands from Dart for the gift animation view. Both are void, so each handler lambda
    // returns null.
    public interface GiftAnimationHostChannel {
        void cleanGiftAnimation();
        void playMp4GiftAnimation(String filePath, String vapInfo);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, GiftAnimationHostChannel api) {
            setHandler(binaryMessenger, getCodec(), "GiftAnimationHostChannel.cleanGiftAnimation", api, args -> { api.cleanGiftAnimation(); return null; });
            // filePath and vapInfo arrive as the first and second items of args, in that order,
            // and both are cast to String. Swapping them on either side would pass the info text
            // as the path.
            setHandler(binaryMessenger, getCodec(), "GiftAnimationHostChannel.playMp4GiftAnimation", api, args -> { api.playMp4GiftAnimation((String) args.get(0), (String) args.get(1)); return null; });
        }
    }

    // A separate interface with its own setup, so the date-success animation can be registered on
    // a messenger apart from the gift animation.
    public interface DateSuccessAnimationHostChannel {
        void playDateSuccessAnimation(String filePath, String vapInfo);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, DateSuccessAnimationHostChannel api) {
            // Uses the same argument layout as playMp4GiftAnimation: the path first, then vapInfo.
            setHandler(binaryMessenger, getCodec(), "DateSuccessAnimationHostChannel.playDateSuccessAnimation", api, args -> { api.playDateSuccessAnimation((String) args.get(0), (String) args.get(1)); return null; });
        }
    }

    // Tells Dart that the MP4 gift animation has ended. The messenger is fixed at construction.
    public static class GiftAnimationFlutterChannel {
        private final BinaryMessenger binaryMessenger;

        public GiftAnimationFlutterChannel(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        /**
         * Each Flutter-side class declares its own Reply type. The two classes here therefore
         * don't share a callback type, even though both are shaped the same.
         */
        public interface Reply<T> {
            void reply(T reply);
        }

        public void mp4GiftAnimationPlayEnd(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "GiftAnimationFlutterChannel.mp4GiftAnimationPlayEnd", () -> callback.reply(null));
        }
    }

    // Same pattern as GiftAnimationFlutterChannel, but on the date-success channel name.
    public static class DateSuccessAnimationFlutterChannel {
        private final BinaryMessenger binaryMessenger;

        public DateSuccessAnimationFlutterChannel(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public void mp4DateSuccessAnimationPlayEnd(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "DateSuccessAnimationFlutterChannel.mp4DateSuccessAnimationPlayEnd", () -> callback.reply(null));
        }
    }

    // StandardMessageCodec covers every value in this file, since only Strings and nulls cross
    // these channels.
    static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }
}
