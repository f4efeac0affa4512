// Stand-in of the Flutter engine (not served): the channel transport. DartExecutor implements it;
// a message sent on a channel reaches the handler the other side registered for that channel.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    /**
     * Sends a message; the callback gets the reply, or null when no handler is registered for the
     * channel or the handler answers with nothing.
     */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /**
     * Registers the handler for the channel, or removes it when handler is null.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
