package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

/**
 * Stand-in for the HMS SDK (not served; there is no HMS Core on this host): issues this app a
 * push token per app id and scope, kept until deleted.
 */
public class HmsInstanceId {

    private final SharedPreferences mTokens;

    private HmsInstanceId(Context context) {
        mTokens = context.getApplicationContext().getSharedPreferences("hms_push_tokens", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public synchronized String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        String key = appId + "/" + scope;
        String token = mTokens.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mTokens.edit().putString(key, token).commit();
        }
        return token;
    }

    public synchronized void deleteToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        mTokens.edit().remove(appId + "/" + scope).commit();
    }
}
