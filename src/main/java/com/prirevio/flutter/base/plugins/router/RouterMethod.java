package com.prirevio.flutter.base.plugins.router;

import java.util.HashMap;
import java.util.Map;

/**
 * A call of a Dart method over the router channel: the method name, and as arguments the caller's
 * map with the channel that tells methods of the same name apart on the Dart side.
 */
public class RouterMethod {
    private final String method;
    private final String channel;
    private final Map<String, Object> arguments;

    public RouterMethod(String method, String channel, Map<String, Object> arguments) {
        this.method = method;
        this.channel = channel;
        this.arguments = arguments;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getArguments() {
        Map<String, Object> args = arguments == null ? new HashMap<>() : new HashMap<>(arguments);
        args.put("channel", channel);
        return args;
    }

    public interface RouterResult {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
