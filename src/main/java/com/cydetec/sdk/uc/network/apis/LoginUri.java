/*
 * Base-URL constants for the user-center server, one for each environment. Each is built from the
 * scheme, the domain and a trailing slash. LoginNetWrokManager uses them when no stored override
 * URL exists.
 */
package com.cydetec.sdk.uc.network.apis;

public interface LoginUri {
    /**
     * http头
     */
    String HTTP_HEAD = "https://";

    /**
     * 外网域名
     */
    String ONLINE_SERVER_DOMAIN = "usercenter.api.example";

    /**
     * 测试服域名
     */
    String TEST_SERVER_DOMAIN = "test-usercenter.api.example";

    /**
     * 灰度服域名
     */
    String PREVIEW_SERVER_DOMAIN = "usercenter.api.example";

    /**
     * 外网环境地址
     */
    String ONLINE_SERVER_BASEURL = HTTP_HEAD + ONLINE_SERVER_DOMAIN + "/";

    /**
     * 测试环境地址
     */
    String TEST_SERVER_BASEURL = HTTP_HEAD + TEST_SERVER_DOMAIN + "/";

    /**
     * 灰度环境地址
     */
    String PREVIEW_SERVER_BASEURL = HTTP_HEAD + PREVIEW_SERVER_DOMAIN + "/";

}
