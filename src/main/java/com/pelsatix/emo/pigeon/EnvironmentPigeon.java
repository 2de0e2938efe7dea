// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;
import static com.pelsatix.emo.pigeon.PigeonChannels.toLong;

/** Selects the server environment. */
@SuppressWarnings({"unused", "unchecked"})
public class EnvironmentPigeon {
    public static class Environment {
        private Long envType;

        public Long getEnvType() {
            return envType;
        }

        public void setEnvType(Long setterArg) {
            this.envType = setterArg;
        }

        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("envType", envType);
            return toMapResult;
        }

        static Environment fromMap(Map<String, Object> map) {
            Environment fromMapResult = new Environment();
            fromMapResult.envType = toLong(map.get("envType"));
            return fromMapResult;
        }
    }

    private static class EnvironmentPigeonCodec extends StandardMessageCodec {
        static final EnvironmentPigeonCodec INSTANCE = new EnvironmentPigeonCodec();

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            if (type == (byte) 128) {
                return Environment.fromMap((Map<String, Object>) readValue(buffer));
            }
            return super.readValueOfType(type, buffer);
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof Environment) {
                stream.write(128);
                writeValue(stream, ((Environment) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    public interface EnvironmentHost {
        Boolean getEnvironment(Environment environment);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, EnvironmentHost api) {
            setHandler(binaryMessenger, getCodec(), "EnvironmentHost.getEnvironment", api, args -> api.getEnvironment((Environment) args.get(0)));
        }
    }

    static MessageCodec<Object> getCodec() {
        return EnvironmentPigeonCodec.INSTANCE;
    }
}
