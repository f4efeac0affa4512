/*
 * Supplies the Mars long-link and short-link settings for the online server. The constructor picks
 * the TLS host and port list when useSsl is true and the plain TCP ones otherwise, and passes
 * needCheckCert through.
 */
package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.mars.MarsServiceProfile;

/**
 * 线上mars
 */

public class OnlineMarsServiceProfile extends MarsServiceProfile {

    public static final String LONG_LINK_HOST = "longlink-tcp.example";
    public static final String LONG_LINK_HOST_SSL = "longlink-ssl.example";
    public static final int SHORT_LINK_PORT = 8080;
    public static final int[] LONG_LINK_PORTS = new int[]{9132};
    public static final int[] LONG_LINK_PORTS_SSL = new int[]{9131};
    public static final short MAGIC = 0x110;
    public static final short PRODUCT_ID = 1;

    /**
     * IMUri builds this for SERVER_ENV_ONLINE, and for SERVER_ENV_PREVIEW when the preview
     * long-link setting is unset. IMUri's preview profile also reuses MAGIC and PRODUCT_ID.
     */
    public OnlineMarsServiceProfile(boolean useSsl, boolean needCheckCert) {

        super(MAGIC, PRODUCT_ID,
                useSsl ? LONG_LINK_HOST_SSL : LONG_LINK_HOST,
                useSsl ? LONG_LINK_PORTS_SSL : LONG_LINK_PORTS,
                SHORT_LINK_PORT,
                useSsl, needCheckCert);
    }
}
