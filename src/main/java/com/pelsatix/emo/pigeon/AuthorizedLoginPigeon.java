// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.HashMap;
import java.util.Map;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;
import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;

/** One-tap phone number login. */
@SuppressWarnings({"unused", "unchecked"})
public class AuthorizedLoginPigeon {
    // Mutable carrier for the login phone and type. It crosses the channel as a map with the keys
    // "phone" and "type", built and read by toMap and fromMap.
    public static class JAuthorizedLoginInfo {
        private String phone;
        private String type;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String setterArg) {
            this.phone = setterArg;
        }

        public String getType() {
            return type;
        }

        public void setType(String setterArg) {
            this.type = setterArg;
        }

        /**
         * Null fields are still put, so the map always holds both keys.
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("phone", phone);
            toMapResult.put("type", type);
            return toMapResult;
        }

        /**
         * A missing key leaves its field null. A non-String value under either key fails the cast
         * with ClassCastException. The fields are set directly rather than through the setters.
         */
        static JAuthorizedLoginInfo fromMap(Map<String, Object> map) {
            JAuthorizedLoginInfo fromMapResult = new JAuthorizedLoginInfo();
            fromMapResult.phone = (String) map.get("phone");
            fromMapResult.type = (String) map.get("type");
            return fromMapResult;
        }
    }

    // Three requests from Dart, none taking arguments. None returns a value: each lambda runs the
    // method and returns null.
    public interface AuthorizedLoginHost {
        void getJAuthorizedLoginInfo();
        void requestJAuthorizedLogin();
        void requestWwAuthorizedLogin();

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, AuthorizedLoginHost api) {
            setHandler(binaryMessenger, getCodec(), "AuthorizedLoginHost.getJAuthorizedLoginInfo", api, args -> { api.getJAuthorizedLoginInfo(); return null; });
            setHandler(binaryMessenger, getCodec(), "AuthorizedLoginHost.requestJAuthorizedLogin", api, args -> { api.requestJAuthorizedLogin(); return null; });
            setHandler(binaryMessenger, getCodec(), "AuthorizedLoginHost.requestWwAuthorizedLogin", api, args -> { api.requestWwAuthorizedLogin(); return null; });
        }
    }

    // Sends to Dart on channels named "JAuthorizedLoginFlutterApi.<method>", and answers each
    // callback with null once the send's lambda runs.
    public static class JAuthorizedLoginFlutterApi {
        private final BinaryMessenger binaryMessenger;

        public JAuthorizedLoginFlutterApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public void getJAuthorizedLoginInfo(JAuthorizedLoginInfo infoArg, Reply<Void> callback) {
            // infoArg is the message's argument and is encoded with this file's CODEC, which knows
            // JAuthorizedLoginInfo through its map form.
            send(binaryMessenger, getCodec(), "JAuthorizedLoginFlutterApi.getJAuthorizedLoginInfo", () -> callback.reply(null), infoArg);
        }

        public void getJAuthorizedLoginCode(String codeArg, Reply<Void> callback) {
            // The code string is the only argument. getJAuthorizedLoginCodeFailure sends none.
            send(binaryMessenger, getCodec(), "JAuthorizedLoginFlutterApi.getJAuthorizedLoginCode", () -> callback.reply(null), codeArg);
        }

        public void getJAuthorizedLoginCodeFailure(Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "JAuthorizedLoginFlutterApi.getJAuthorizedLoginCodeFailure", () -> callback.reply(null));
        }
    }

    // Built once when the class loads, from the class and its fromMap/toMap pair.
    // StandardMessageCodec alone cannot encode JAuthorizedLoginInfo, so every channel in this file
    // uses this codec, including those that carry no data class.
    private static final MessageCodec<Object> CODEC =
            PigeonChannels.dataClassCodec(JAuthorizedLoginInfo.class, JAuthorizedLoginInfo::fromMap, JAuthorizedLoginInfo::toMap);

    static MessageCodec<Object> getCodec() {
        return CODEC;
    }
}
