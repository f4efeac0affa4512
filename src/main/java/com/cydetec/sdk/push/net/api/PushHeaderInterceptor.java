/*
 * Supplies the fixed set of headers for push server requests built by PushNetManager: the protocol
 * name, a passcode derived from it by PushUtil.getAnonymousPushToken, the SDK version and the app
 * version name. headers() builds a new map on each call, so the passcode and version name are
 * fetched again every time.
 */
package com.cydetec.sdk.push.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.sdk.push.util.PushUtil;

import java.util.HashMap;

public class PushHeaderInterceptor extends HeaderInterceptor {
    /**
     * Sent as the protocol header and also used as the input for the passcode, so changing it
     * changes both headers together.
     */
    private static final String PUSH_PROTO = "client_callback";
    /**
     * Used here only to look up the app version name each time headers are built.
     */
    private final Context mContext;

    public PushHeaderInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public HashMap<String, String> headers() {
        HashMap<String, String> headerMap = new HashMap();
        headerMap.put("Cydetec-Push-Proto", PUSH_PROTO);
        headerMap.put("Cydetec-Push-Passcode", PushUtil.getAnonymousPushToken(PUSH_PROTO));
        headerMap.put("Push-Sdk-Version", "3.22.0");
        headerMap.put("App-Version", PushUtil.getVersionName(mContext));
        return headerMap;
    }

    private String getCookie(String uuid, String ssid, String udid, String token) {
        StringBuilder mCookieBuild = new StringBuilder();
        if (!TextUtils.isEmpty(uuid)) {
            mCookieBuild.append("cydetec_uuid");
            mCookieBuild.append("=");
            mCookieBuild.append(uuid);
            mCookieBuild.append(";");
        }
        if (!TextUtils.isEmpty(ssid)) {
            mCookieBuild.append("cydetec_ssid");
            mCookieBuild.append("=");
            mCookieBuild.append(ssid);
            mCookieBuild.append(";");
        }

        mCookieBuild.append("cydetec_udid");
        mCookieBuild.append("=");
        mCookieBuild.append(udid);
        mCookieBuild.append(";");

        mCookieBuild.append("cydetec_token");
        mCookieBuild.append("=");
        mCookieBuild.append(token);
        return mCookieBuild.toString();
    }
}
