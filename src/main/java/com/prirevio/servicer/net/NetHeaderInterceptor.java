/*
 * Builds the header map for outgoing requests as a new HashMap on every call. The user agent,
 * device ids, session id, version and stored user data are read again each time. token, ucid and
 * city_id are added only when their stored value is non-empty, while the rest are always present.
 */
package com.prirevio.servicer.net;

import android.text.TextUtils;

import com.prirevio.m_servicer.lifecycle.SessionLifeCallback;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.LibConfig;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;

import java.util.HashMap;

public class NetHeaderInterceptor extends HeaderInterceptor {

    @Override
    public HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", NetHeaderDataUtil.getUserAgent());
        headers.put("uuid", DeviceUtil.getUUID(LibConfig.getContext()));
        headers.put("ssid", SessionLifeCallback.INSTANCE.getSSID());
        headers.put("version", AppUtil.getVersionName(LibConfig.getContext()));
        headers.put("device", "android");
        // A missing or empty token leaves the header out entirely instead of sending an empty
        // value.
        String token = SpUserInfoUtil.getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        String ucId = SpUserInfoUtil.getUCID();
        if (!TextUtils.isEmpty(ucId)) {
            headers.put("ucid", ucId);
        }
        String cid = SpUserInfoUtil.getCityCode();
        if (!TextUtils.isEmpty(cid)) {
            headers.put("city_id", cid);
        }
        // A fixed prefix followed by the numeric version code.
        headers.put("client_info", "31-2-" + AppUtil.getVersionCode(LibConfig.getContext()));
        headers.put("device_id", DeviceUtil.getDeviceID(LibConfig.getContext()));
        // The same device id as device_id, sent again under a second header name.
        headers.put("Cydetec-Device-Id", DeviceUtil.getDeviceID(LibConfig.getContext()));
        headers.put("X-Client-Type", "BEIJIAFUWUZHEAPP");

        return headers;
    }
}
