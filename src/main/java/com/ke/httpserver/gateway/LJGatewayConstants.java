package com.ke.httpserver.gateway;

/**
 * Hosts of the APM gateway: a test host for debug builds and the production host.
 */
public class LJGatewayConstants {
    private static final String HOST_DEBUG = "test-apm-gateway.example";
    private static final String HOST_RELEASE = "apm-gateway.example";

    private LJGatewayConstants() {
    }

    public static String getHost(boolean debug) {
        return debug ? HOST_DEBUG : HOST_RELEASE;
    }

    /**
     * e.g. "https://apm-gateway.example/"; the gateway's paths are relative to it.
     */
    public static String getBaseUri(boolean debug) {
        return (debug ? "http://" : "https://") + getHost(debug) + "/";
    }
}
