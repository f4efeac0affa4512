/*
 * Server environment codes held as int constants; the values 1, 2 and 4 are distinct powers of
 * two.
 */
package com.cydetec.alliance.share.util;

public interface NetworkServiceType {
    /**
     * 外网线上：SERVER_ENV_ONLINE = 1
     */
    int SERVER_ENV_ONLINE = 1;
    /**
     * 外网测试：SERVER_ENV_TEST = 2
     */
    int SERVER_ENV_TEST = 2;
    /**
     * 准线上：SERVER_ENV_PREVIEW = 4
     */
    int SERVER_ENV_PREVIEW = 4;
}
