// Stand-in of the Flutter engine (not served): turns messages into bytes and back. Encoded buffers
// are ready to read (position 0).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
