package com.cydetec.common.dig.interceptor;

import com.cydetec.common.dig.DigParams;

import java.util.HashMap;

/**
 * Sends the params of the current upload that its JSON does not carry, the user agent and the
 * token, as headers ("User-Agent", "token").
 */
public class HeaderInterceptor extends com.cydetec.httpservice.interceptor.HeaderInterceptor {

    private volatile DigParams mDigParams;

    public void setDigParams(DigParams digParams) {
        mDigParams = digParams;
    }

    @Override
    public HashMap<String, String> headers() {
        DigParams digParams = mDigParams;
        HashMap<String, String> headers = new HashMap<>();
        if (digParams != null) {
            headers.put("User-Agent", digParams.getUserAgent());
            headers.put("token", digParams.getToken());
        }
        return headers;
    }
}
