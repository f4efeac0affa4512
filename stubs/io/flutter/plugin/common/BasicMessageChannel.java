// Stand-in of the Flutter engine (not served): only the handler and reply types the project uses.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {

    private BasicMessageChannel() {
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
