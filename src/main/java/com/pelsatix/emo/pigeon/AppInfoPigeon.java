// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;
import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;

/** App, device and start-up information for the Dart side. */
@SuppressWarnings({"unused", "unchecked"})
public class AppInfoPigeon {
    // These are the host methods Dart reaches by the channel name "HostAppInfo.<method>". Each
    // handler lambda returns the method's String result, or null for a void method.
    public interface HostAppInfo {
        String getAppInfo();
        String getEncryptAppInfo();
        String getIC();
        String getIdfa();
        String getBrand();
        String getChannel();
        String getSrcUserAgent();
        String getRealUUId();
        String getEncodedStr(String unEncodedStr);
        void initAPPInfo();
        void enableFlagSecureOn();
        void enableFlagSecureOFF();
        void initGiftConfigInfo();
        void toInitGetUA();
        void initSDK();
        void openFile(String path);
        String getOaId();
        String getNewOAID();
        String getFlag();
        String getAndroidId();
        String getM2();

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, HostAppInfo api) {
            // Messages are routed by channel name, so each string must match the Dart side
            // exactly, letter case included, as with enableFlagSecureOn and enableFlagSecureOFF.
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getAppInfo", api, args -> api.getAppInfo());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getEncryptAppInfo", api, args -> api.getEncryptAppInfo());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getIC", api, args -> api.getIC());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getIdfa", api, args -> api.getIdfa());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getBrand", api, args -> api.getBrand());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getChannel", api, args -> api.getChannel());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getSrcUserAgent", api, args -> api.getSrcUserAgent());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getRealUUId", api, args -> api.getRealUUId());
            // The one argument is the first item of args, cast to String. A value of another type
            // fails the cast with ClassCastException, while null passes through as null.
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getEncodedStr", api, args -> api.getEncodedStr((String) args.get(0)));
            // Void methods run only for their effect, and the lambda returns null, so the caller
            // gets no value.
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.initAPPInfo", api, args -> { api.initAPPInfo(); return null; });
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.enableFlagSecureOn", api, args -> { api.enableFlagSecureOn(); return null; });
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.enableFlagSecureOFF", api, args -> { api.enableFlagSecureOFF(); return null; });
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.initGiftConfigInfo", api, args -> { api.initGiftConfigInfo(); return null; });
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.toInitGetUA", api, args -> { api.toInitGetUA(); return null; });
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.initSDK", api, args -> { api.initSDK(); return null; });
            // The path arrives as the first item of args and is cast the same way as the argument
            // of getEncodedStr.
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.openFile", api, args -> { api.openFile((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getOaId", api, args -> api.getOaId());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getNewOAID", api, args -> api.getNewOAID());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getFlag", api, args -> api.getFlag());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getAndroidId", api, args -> api.getAndroidId());
            setHandler(binaryMessenger, getCodec(), "HostAppInfo.getM2", api, args -> api.getM2());
        }
    }

    // Calls go in the opposite direction, into Dart. Each method sends a message with no arguments
    // on its own channel name, using the messenger fixed at construction.
    public static class FlutterAppInfo {
        private final BinaryMessenger binaryMessenger;

        public FlutterAppInfo(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        /**
         * No value from Dart reaches the callback. The lambda given to send answers with null in
         * each method here.
         */
        public interface Reply<T> {
            void reply(T reply);
        }

        public void initSdkInfoSuccess(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterAppInfo.initSdkInfoSuccess", () -> callback.reply(null));
        }

        public void initAPPInfoErrors(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterAppInfo.initAPPInfoErrors", () -> callback.reply(null));
        }

        public void initAPPInfoSuccess(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterAppInfo.initAPPInfoSuccess", () -> callback.reply(null));
        }
    }

    // StandardMessageCodec is enough here, because every value crossing these channels is a String
    // or null and no data class needs a custom codec.
    static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }
}
