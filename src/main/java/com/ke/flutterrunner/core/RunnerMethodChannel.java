package com.ke.flutterrunner.core;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * The runner's method channel between the native containers and the Dart pages.
 */
public final class RunnerMethodChannel {
    public static final String CHANNEL_NAME = "flutter_runner";

    private RunnerMethodChannel() {
    }

    /**
     * Tells the Dart side of a container event; dropped while the container has no messenger yet.
     */
    public static void invokeMethod(BinaryMessenger messenger, String method, Map<String, Object> params) {
        if (messenger == null) {
            return;
        }
        new MethodChannel(messenger, CHANNEL_NAME).invokeMethod(method, params);
    }
}
