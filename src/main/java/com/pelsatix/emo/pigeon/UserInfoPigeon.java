// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;
import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;

/** User, room and gift information pushed by the Dart side. */
@SuppressWarnings({"unused", "unchecked"})
public class UserInfoPigeon {
    // Information Dart pushes to the host as Strings; getGiftBeanById is the only method whose
    // return value reaches Dart.
    public interface HostInfoApi {
        void updateUserInfo(String userData);
        void updateEncpass(String encpass);
        void updateRoomInfo(String roomInfo);
        void onDestory();
        String getGiftBeanById(String giftId);
        void updateRoomMaiXuListInfo(String maiXuInfo);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, HostInfoApi api) {
            // Each update passes args.get(0) on as a String without parsing it; an implementation
            // exception comes back to Dart as the error map.
            setHandler(binaryMessenger, getCodec(), "HostInfoApi.updateUserInfo", api, args -> { api.updateUserInfo((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostInfoApi.updateEncpass", api, args -> { api.updateEncpass((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostInfoApi.updateRoomInfo", api, args -> { api.updateRoomInfo((String) args.get(0)); return null; });
            // onDestory takes no arguments, and its handler never reads args, so a null or empty
            // message still works.
            setHandler(binaryMessenger, getCodec(), "HostInfoApi.onDestory", api, args -> { api.onDestory(); return null; });
            // Returns the String for giftId as the result; a null return reaches Dart as
            // {"result": null}.
            setHandler(binaryMessenger, getCodec(), "HostInfoApi.getGiftBeanById", api, args -> api.getGiftBeanById((String) args.get(0)));
            setHandler(binaryMessenger, getCodec(), "HostInfoApi.updateRoomMaiXuListInfo", api, args -> { api.updateRoomMaiXuListInfo((String) args.get(0)); return null; });
        }
    }

    // The host-to-Dart side of the same data, where only the encpass is pushed back.
    public static class FlutterInfoApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterInfoApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * Sends [encpass]; the callback receives null once Dart answers.
         */
        public void updateEncpass(String encpassArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterInfoApi.updateEncpass", () -> callback.reply(null), encpassArg);
        }
    }

    // The standard codec is used because only Strings and null are exchanged.
    static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }
}
