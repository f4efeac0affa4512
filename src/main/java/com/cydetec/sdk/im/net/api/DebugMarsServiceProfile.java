/*
 * Supplies the Mars long-link and short-link settings for the test and dev servers. The
 * constructor picks the TLS host and port list when useSsl is true and the plain TCP ones
 * otherwise, then passes the shared MAGIC, PRODUCT_ID and short-link port to the superclass along
 * with both flags.
 */
package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.mars.MarsServiceProfile;

/**
 * 测试环境mars
 */

public class DebugMarsServiceProfile extends MarsServiceProfile {
    public static final String LONG_LINK_HOST = "longlink-test-tcp.example";
    public static final String LONG_LINK_HOST_SSL = "longlink-test-ssl.example";
    public static final int SHORT_LINK_PORT = 8080;
    public static final int[] LONG_LINK_PORTS = new int[]{8082};
    public static final int[] LONG_LINK_PORTS_SSL = new int[]{8081};
    public static final short MAGIC = 0x110;
    public static final short PRODUCT_ID = 1;

    /**
     * IMUri.getMarsServiceProfile builds this for SERVER_ENV_TEST and SERVER_ENV_DEV, taking both
     * flags from the stored message config; both are false when no config is stored.
     */
    public DebugMarsServiceProfile(boolean useSsl, boolean needCheckCert) {

        super(MAGIC, PRODUCT_ID,
                useSsl ? LONG_LINK_HOST_SSL : LONG_LINK_HOST,
                useSsl ? LONG_LINK_PORTS_SSL : LONG_LINK_PORTS,
                SHORT_LINK_PORT,
                useSsl, needCheckCert);
    }
}
