// Stand-in for the Flutter embedding: turns messages into bytes and back.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    /** Leaves the buffer's position at the end of the written bytes. */
    ByteBuffer encodeMessage(T message);

    /** Reads a buffer positioned at the first byte; every byte must be used. */
    T decodeMessage(ByteBuffer message);
}
