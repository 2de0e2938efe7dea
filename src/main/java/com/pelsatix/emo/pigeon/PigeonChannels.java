// The message framing that Pigeon 1.x's Java output writes into every API, shared by the Pigeon
// classes of this package: channel dev.flutter.pigeon.<Api>.<method>; a host call's message is
// the List of its arguments and its reply {"result": value} or
// {"error": {"message", "code", "details"}}; a Flutter-API call sends the List of its arguments
// (null when there are none) and is done when Dart answers.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

@SuppressWarnings("unchecked")
final class PigeonChannels {
    private PigeonChannels() {
    }

    /** Sets the handler of one host method, or clears it when api is null. */
    static void setHandler(BinaryMessenger binaryMessenger, MessageCodec<Object> codec, String name, Object api,
                           Function<List<Object>, Object> handler) {
        BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon." + name, codec);
        if (api == null) {
            channel.setMessageHandler(null);
            return;
        }
        channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
                wrapped.put("result", handler.apply((List<Object>) message));
            } catch (Error | RuntimeException exception) {
                wrapped.put("error", wrapError(exception));
            }
            reply.reply(wrapped);
        });
    }

    private static Map<String, Object> wrapError(Throwable exception) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put("details", "Cause: " + exception.getCause());
        return errorMap;
    }

    static void send(BinaryMessenger binaryMessenger, MessageCodec<Object> codec, String name, Runnable onReply,
                     Object... args) {
        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon." + name, codec)
                .send(args.length == 0 ? null : new ArrayList<>(Arrays.asList(args)), channelReply -> onReply.run());
    }

    /** The standard codec that also carries one data class of an API, under type tag 128, as a Map. */
    static <T> MessageCodec<Object> dataClassCodec(Class<T> type, Function<Map<String, Object>, T> fromMap,
                                                   Function<T, Map<String, Object>> toMap) {
        return new StandardMessageCodec() {
            @Override
            protected Object readValueOfType(byte tag, ByteBuffer buffer) {
                if (tag == (byte) 128) {
                    return fromMap.apply((Map<String, Object>) readValue(buffer));
                }
                return super.readValueOfType(tag, buffer);
            }

            @Override
            protected void writeValue(ByteArrayOutputStream stream, Object value) {
                if (type.isInstance(value)) {
                    stream.write(128);
                    writeValue(stream, toMap.apply(type.cast(value)));
                } else {
                    super.writeValue(stream, value);
                }
            }
        };
    }

    /** Dart ints that fit in 32 bits arrive as Integer. */
    static Long toLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }
}
