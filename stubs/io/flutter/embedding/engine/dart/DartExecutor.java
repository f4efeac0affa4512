// Stand-in of the Flutter engine (not served). No Dart VM runs on this host: executing an entry point
// only records it, and no isolate (so no isolate service id) ever comes up. The binary messenger does
// real work: it has two sides. The platform side is the DartExecutor itself (what plug-ins and the
// runner use); the Dart side (getDartMessenger) is what a run or test uses to act as the Dart page.
// A message sent on one side reaches the handler the other side registered for that channel, and its
// reply comes back to the sender; with no handler there, the reply is null (as for a channel nobody
// listens to). Messages are delivered at once, on the sender's thread.
package io.flutter.embedding.engine.dart;

import io.flutter.FlutterInjector;
import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final BinaryMessenger dartMessenger = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(platformHandlers, channel, message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            register(dartHandlers, channel, handler);
        }
    };
    private DartEntrypoint dartEntrypoint;
    private IsolateServiceIdListener isolateServiceIdListener;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (this.dartEntrypoint != null) {
            return;
        }
        this.dartEntrypoint = dartEntrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /**
     * Only in this stand-in: the Dart side of the messenger.
     */
    public BinaryMessenger getDartMessenger() {
        return dartMessenger;
    }

    public String getIsolateServiceId() {
        return null;
    }

    public void setIsolateServiceIdListener(IsolateServiceIdListener listener) {
        isolateServiceIdListener = listener;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(dartHandlers, channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(platformHandlers, channel, handler);
    }

    private static void deliver(Map<String, BinaryMessageHandler> handlers, String channel, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : r -> { };
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    private static void register(Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }

    public interface IsolateServiceIdListener {
        void onIsolateServiceIdAvailable(String isolateServiceId);
    }
}
