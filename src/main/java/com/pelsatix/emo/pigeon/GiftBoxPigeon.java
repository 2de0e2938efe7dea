// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;
import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;

/** The gift box view and the gift animation clean button. */
@SuppressWarnings({"unused", "unchecked"})
public class GiftBoxPigeon {
    // Updates from Dart for the native gift box. The room gift info comes as one String, and
    // neither method returns anything to Dart.
    public interface HostGiftBoxApi {
        void updateRoomGiftInfo(String giftInfo);
        void updateCoinUI(String coin, String wealth);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, HostGiftBoxApi api) {
            setHandler(binaryMessenger, getCodec(), "HostGiftBoxApi.updateRoomGiftInfo", api, args -> { api.updateRoomGiftInfo((String) args.get(0)); return null; });
            // coin comes first and wealth second. Both are cast to String, so Dart must send text;
            // a number decoded by the codec fails the cast with ClassCastException.
            setHandler(binaryMessenger, getCodec(), "HostGiftBoxApi.updateCoinUI", api, args -> { api.updateCoinUI((String) args.get(0), (String) args.get(1)); return null; });
        }
    }

    // Has its own setup, so the clean command can be registered separately from the gift box API.
    public interface HostPlayerAnimationApi {
        void cleanGiftAnimation();

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, HostPlayerAnimationApi api) {
            // This channel name differs from GiftAnimationHostChannel.cleanGiftAnimation in
            // GiftAnimationChannel, so the two handlers don't replace each other on one messenger.
            setHandler(binaryMessenger, getCodec(), "HostPlayerAnimationApi.cleanGiftAnimation", api, args -> { api.cleanGiftAnimation(); return null; });
        }
    }

    // Calls into Dart from the gift box. Every method sends on its own channel name and answers
    // its callback with null.
    public static class FlutterGiftBoxApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterGiftBoxApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public void cleanGiftDescribe(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterGiftBoxApi.cleanGiftDescribe", () -> callback.reply(null));
        }

        public void showDescribe(Long typeArg, String giftJsonArg, Boolean canReplaceArg, Reply<Void> callback) {
            // The arguments go in the order type, gift JSON text, canReplace. A null Long or
            // Boolean is sent as null, and Dart must read them in this same order.
            send(binaryMessenger, getCodec(), "FlutterGiftBoxApi.showDescribe", () -> callback.reply(null), typeArg, giftJsonArg, canReplaceArg);
        }

        public void addFollowUser(String uidArg, Reply<Void> callback) {
            // The uid is the only argument, as it is for showUserInfoCard.
            send(binaryMessenger, getCodec(), "FlutterGiftBoxApi.addFollowUser", () -> callback.reply(null), uidArg);
        }

        public void updateGiftStockNum(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterGiftBoxApi.updateGiftStockNum", () -> callback.reply(null));
        }

        public void showUserInfoCard(String uidArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterGiftBoxApi.showUserInfoCard", () -> callback.reply(null), uidArg);
        }

        public void toExchargeView(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterGiftBoxApi.toExchargeView", () -> callback.reply(null));
        }

        public void toRechargeView(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterGiftBoxApi.toRechargeView", () -> callback.reply(null));
        }

        public void getUserInfo(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterGiftBoxApi.getUserInfo", () -> callback.reply(null));
        }
    }

    // Asks Dart to show or hide the button that clears gift animations. Neither message has
    // arguments.
    public static class FlutterPlayerAnimationApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterPlayerAnimationApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public void showGiftCleanBtn(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterPlayerAnimationApi.showGiftCleanBtn", () -> callback.reply(null));
        }

        public void hideGiftCleanBtn(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterPlayerAnimationApi.hideGiftCleanBtn", () -> callback.reply(null));
        }
    }

    // StandardMessageCodec is enough here, since the values are Strings, a Long, a Boolean or
    // null.
    static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }
}
