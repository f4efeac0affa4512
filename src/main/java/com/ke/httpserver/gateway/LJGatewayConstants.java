package com.ke.httpserver.gateway;

import android.net.Uri;

/**
 * Hosts of the APM gateway: a test host for debug builds and the production host.
 */
public class LJGatewayConstants {
    private static final String HOST_DEBUG = "test-apm-gateway.example";
    private static final String HOST_RELEASE = "apm-gateway.example";
    /**
     * The setting that points the gateway (salvage commands, pre-signed uploads, salvage reports) at
     * another server (e.g. one on this machine), as scheme://host:port/; unset, the hosts above.
     */
    public static final String SERVER_SETTING = "apm.gateway.server";

    private LJGatewayConstants() {
    }

    public static String getHost(boolean debug) {
        String server = System.getProperty(SERVER_SETTING);
        if (server != null) {
            return Uri.parse(server).getEncodedAuthority();
        }
        return debug ? HOST_DEBUG : HOST_RELEASE;
    }

    /**
     * e.g. "https://apm-gateway.example/"; the gateway's paths are relative to it.
     */
    public static String getBaseUri(boolean debug) {
        return System.getProperty(SERVER_SETTING, (debug ? "http://" : "https://") + getHost(debug) + "/");
    }
}
