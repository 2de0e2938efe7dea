// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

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

    public interface EnvironmentHost {
        Boolean getEnvironment(Environment environment);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, EnvironmentHost api) {
            setHandler(binaryMessenger, getCodec(), "EnvironmentHost.getEnvironment", api, args -> api.getEnvironment((Environment) args.get(0)));
        }
    }

    private static final MessageCodec<Object> CODEC =
            PigeonChannels.dataClassCodec(Environment.class, Environment::fromMap, Environment::toMap);

    static MessageCodec<Object> getCodec() {
        return CODEC;
    }
}
