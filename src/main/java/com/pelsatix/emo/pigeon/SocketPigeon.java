// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;
import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;
import static com.pelsatix.emo.pigeon.PigeonChannels.toLong;

/** The chat socket bridge. */
@SuppressWarnings({"unused", "unchecked"})
public class SocketPigeon {
    // Data class sent to Dart in toReceiveSocketEvent; the codec writes it as type tag 128
    // followed by the Map from toMap, and rebuilds it with fromMap.
    public static class SocketMessage {
        private Long typeId;
        private String content;

        public Long getTypeId() {
            return typeId;
        }

        public void setTypeId(Long setterArg) {
            this.typeId = setterArg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String setterArg) {
            this.content = setterArg;
        }

        /**
         * The keys "typeId" and "content" are what the Map carries on the wire; null fields are
         * written as null values, not left out.
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("typeId", typeId);
            toMapResult.put("content", content);
            return toMapResult;
        }

        /**
         * typeId goes through toLong because the standard codec decodes a Dart int that fits in 32
         * bits as Integer: 201 arrives as Integer 201 and becomes 201L; a missing key gives null,
         * and a non-Number value throws ClassCastException.
         */
        static SocketMessage fromMap(Map<String, Object> map) {
            SocketMessage fromMapResult = new SocketMessage();
            fromMapResult.typeId = toLong(map.get("typeId"));
            fromMapResult.content = (String) map.get("content");
            return fromMapResult;
        }
    }

    // Socket control Dart calls on the host; no method returns a value, so each reply is
    // {"result": null} unless the implementation throws.
    public interface HostSocketMessageApi {
        void toAddSocketEventTypeID(Long typeId);
        void toCleanSocketEventTypeID(Long typeId);
        void toCleanSocketEventTypeIDList(List<Long> typeIds);
        void sendTcpCmd(String json);
        void connectSocket(String uid, String rtype);
        void stopSocket(String uid);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, HostSocketMessageApi api) {
            // typeId is widened with toLong for the same reason as in fromMap, so a small id still
            // reaches the api as a Long.
            setHandler(binaryMessenger, getCodec(), "HostSocketMessageApi.toAddSocketEventTypeID", api, args -> { api.toAddSocketEventTypeID(toLong(args.get(0))); return null; });
            setHandler(binaryMessenger, getCodec(), "HostSocketMessageApi.toCleanSocketEventTypeID", api, args -> { api.toCleanSocketEventTypeID(toLong(args.get(0))); return null; });
            setHandler(binaryMessenger, getCodec(), "HostSocketMessageApi.toCleanSocketEventTypeIDList", api, args -> { api.toCleanSocketEventTypeIDList((List<Long>) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostSocketMessageApi.sendTcpCmd", api, args -> { api.sendTcpCmd((String) args.get(0)); return null; });
            // uid comes first and rtype second, both as Strings.
            setHandler(binaryMessenger, getCodec(), "HostSocketMessageApi.connectSocket", api, args -> { api.connectSocket((String) args.get(0), (String) args.get(1)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostSocketMessageApi.stopSocket", api, args -> { api.stopSocket((String) args.get(0)); return null; });
        }
    }

    public static class FlutterSocketMessageApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterSocketMessageApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * msgArg is wrapped in a one-element list and written with CODEC, so it reaches Dart as
         * the tagged data class rather than a plain Map.
         */
        public void toReceiveSocketEvent(SocketMessage msgArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterSocketMessageApi.toReceiveSocketEvent", () -> callback.reply(null), msgArg);
        }
    }

    // Built once and shared by the host handlers and the Flutter API, so SocketMessage values are
    // encoded the same way in both directions.
    private static final MessageCodec<Object> CODEC =
            PigeonChannels.dataClassCodec(SocketMessage.class, SocketMessage::fromMap, SocketMessage::toMap);

    static MessageCodec<Object> getCodec() {
        return CODEC;
    }
}
