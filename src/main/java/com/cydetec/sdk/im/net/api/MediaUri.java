package com.cydetec.sdk.im.net.api;

/**
 * 多媒体文件服务地址
 */
public class MediaUri {

    public static final String SERVER_DOMAIN = "immedia.example";
    public static final String DEV_SERVER_DOMAIN = "immedia-test.example";

    /**
     * The preview environment uploads to the preview IM server itself.
     */
    public static String getUriBase(@IMUri.SERVER_ENV int serverEnv) {
        switch (serverEnv) {
            case IMUri.SERVER_ENV_ONLINE:
                return IMUri.HTTPS_HEAD + SERVER_DOMAIN + "/";
            case IMUri.SERVER_ENV_TEST:
            case IMUri.SERVER_ENV_DEV:
                return IMUri.HTTPS_HEAD + DEV_SERVER_DOMAIN + "/";
            case IMUri.SERVER_ENV_PREVIEW:
                return IMUri.getPreviewServer();
            default:
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");
        }
    }
}
