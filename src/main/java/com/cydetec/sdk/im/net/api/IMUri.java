/*
 * Maps a server environment to the HTTP API base URL and the Mars long-link profile, and packs the
 * long-link login identity. The preview environment can be redirected with JVM system properties.
 * getUriBase and getMarsServiceProfile both reject unknown environment values, and
 * getMarsServiceProfile also reads TLS flags from the stored message config.
 * getMarsLongLinkIdentify serialises IMParam fields into a MessagePack map, and buildOauthToken
 * formats the token that is shared with the HTTP Authorization header.
 */
package com.cydetec.sdk.im.net.api;

import android.net.Uri;
import android.util.Log;

import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsLongLinkIdentify;
import com.cydetec.sdk.mars.MarsServiceProfile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

/**
 * url地址
 */
public class IMUri {

    private static final String TAG = "IMUri";

    public static final String SERVER_DOMAIN = "imapi.example";
    public static final String DEV_SERVER_DOMAIN = "imapi-test.example";
    /**
     * getPreviewServer falls back to this host and port when PREVIEW_SERVER_SETTING is unset.
     */
    public static final String PREVIEW_SERVER_DOMAIN = "10.26.4.5" + ":" + "8080";
    /**
     * The setting that points the preview environment at another IM server (e.g. one on this machine), as
     * scheme://host:port/ (both the HTTP API and media); unset, it is PREVIEW_SERVER_DOMAIN.
     */
    public static final String PREVIEW_SERVER_SETTING = "im.preview.server";
    /**
     * The setting that gives that server's long link as host:port (without TLS); unset, the preview
     * environment uses the online long link.
     */
    public static final String PREVIEW_LONG_LINK_SETTING = "im.preview.longlink";
    public static final String HTTPS_HEAD = "https://";

    /**
     * 服务器环境
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SERVER_ENV {
    }

    /**
     * 线上服务器
     */
    public static final int SERVER_ENV_ONLINE = 1;

    /**
     * 测试服务器
     */
    public static final int SERVER_ENV_TEST = 2;

    /**
     * 预览服务器
     */
    public static final int SERVER_ENV_PREVIEW = 4;

    /**
     * 开发自测服务器
     */
    public static final int SERVER_ENV_DEV = 3;

    public static String getUriBase(@SERVER_ENV int serverEnv) {
        switch (serverEnv) {
            case SERVER_ENV_ONLINE:
                return HTTPS_HEAD + SERVER_DOMAIN + "/";
            case SERVER_ENV_TEST:
            case SERVER_ENV_DEV:
                return HTTPS_HEAD + DEV_SERVER_DOMAIN + "/";
            case SERVER_ENV_PREVIEW:
                return getPreviewServer();
            default:
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");
        }
    }

    public static MarsServiceProfile getMarsServiceProfile(@SERVER_ENV int serverEnv) {
        boolean lc_tls = false;
        boolean lc_tls_check_crt = false;
        // Both TLS flags stay false when no message config is stored. The preview override below
        // ignores them and always disables TLS.
        UserConfigInfo msgConfig = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getMsgConfig();
        if (msgConfig != null) {
            lc_tls = msgConfig.lc_tls;
            lc_tls_check_crt = msgConfig.lc_tls_check_crt;
        }

        switch (serverEnv) {
            case SERVER_ENV_PREVIEW:
                // There is no break here, so when the long-link setting is absent, control falls
                // through and preview uses the online profile.
                if (System.getProperty(PREVIEW_LONG_LINK_SETTING) != null) {
                    return getPreviewMarsServiceProfile();
                }
            case SERVER_ENV_ONLINE:
                return new OnlineMarsServiceProfile(lc_tls, lc_tls_check_crt);
            case SERVER_ENV_TEST:
            case SERVER_ENV_DEV:
                return new DebugMarsServiceProfile(lc_tls, lc_tls_check_crt);
            default:
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");
        }
    }

    public static String getPreviewServer() {
        return System.getProperty(PREVIEW_SERVER_SETTING, HTTPS_HEAD + PREVIEW_SERVER_DOMAIN + "/");
    }

    private static MarsServiceProfile getPreviewMarsServiceProfile() {
        String address = System.getProperty(PREVIEW_LONG_LINK_SETTING);
        // For example, "host:1234" splits at the last colon into host "host" and port 1234.
        // Without a colon, the whole string is parsed as the port, and substring(0, -1) throws. A
        // non-numeric port throws NumberFormatException.
        int colon = address.lastIndexOf(':');
        int port = Integer.parseInt(address.substring(colon + 1));
        // The short-link port comes from the preview server URL; Uri.getPort gives -1 when that
        // URL states no port.
        return new MarsServiceProfile(OnlineMarsServiceProfile.MAGIC, OnlineMarsServiceProfile.PRODUCT_ID,
                address.substring(0, colon), new int[]{port}, Uri.parse(getPreviewServer()).getPort(), false, false);
    }

    /**
     * mars长链接登录信息
     */
    public static MarsLongLinkIdentify getMarsLongLinkIdentify(IMParam imParam) {
        byte[] identifyData = null;
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        try {
            OauthInfo oauthInfo = imParam.oauthInfo;
            // The map header count must match the pairs written below: five fixed pairs, plus
            // oauth_token when present.
            int size = oauthInfo == null ? 5 : 6;
            packer.packMapHeader(size);

            packer.packString("user_agent");
            packer.packString(imParam.ua);

            packer.packString("app_id");
            packer.packString(imParam.appId);

            packer.packString("device_id");
            packer.packString(imParam.deviceId);

            packer.packString("access_token");
            packer.packString(imParam.token);

            packer.packString("ucid");
            packer.packString(imParam.ucid);

            if (oauthInfo != null) {
                packer.packString("oauth_token");
                packer.packString(buildOauthToken(oauthInfo.token_type, oauthInfo.access_token));
            }

            identifyData = packer.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "getMarsLongLinkIdentify", e);
        } finally {
            CloseableUtil.closeSilently(packer);
        }
        return new MarsLongLinkIdentify(true, identifyData);
    }

    /**
     * For example, ("Bearer", "abc") gives "Bearer abc". A null part is appended as the text
     * "null".
     */
    public static String buildOauthToken(String token_type, String access_token) {
        return new StringBuffer().append(token_type).append(" ").append(access_token).toString();
    }
}
