/*
 * An OkHttp interceptor that adds signed IM headers to every request. getIMHeaderParams collects
 * the common headers (protocol version, calibrated timestamp, app id, token, device id). It merges
 * them with the GET query or POST form fields in sorted order and hashes them with the app key
 * into Cydetec-Im-Signature. It then adds the request id, User-Agent, Cookie, Authorization and
 * city id. intercept makes sure a request id is present, adds these headers, and then adds any
 * external headers set through setExternalHeaders.
 */
package com.cydetec.sdk.im.net.api;

import android.text.TextUtils;

import com.cydetec.common.utils.base.HashUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.itf.IObtainCityIdDependency;
import com.cydetec.sdk.im.param.IMParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 头部信息拦截器
 */

public class IMHeaderInterceptor implements Interceptor {
    /**
     * This is sent as Cydetec-Im-Protocal-Version, so it is part of every signature.
     */
    private static final String PROTOCAL_VERSION = "1.1";

    /**
     * This map is appended after the IM headers on each request. When it is null or empty, nothing
     * extra is added.
     */
    private Map<String, String> mExternalHeaders;


    /**
     * 生成请求id, name->X-Request-Id
     * <p>
     * 格式: 两位十六进制随机数 + 36进制的当前毫秒时间戳
     */
    public static String generateRequestId() {
        // nextInt(256) gives 0..255, which %02x turns into two hex digits. For example, random 10
        // and millis 1296 (36 squared) give "0a" plus "100", which is "0a100".
        Random random = new Random();
        int randomPrefix = random.nextInt(256);
        String timeStampOfRequest = Long.toString(System.currentTimeMillis(), 36);

        return String.format("%02x", randomPrefix)
                + timeStampOfRequest;
    }

    public void setExternalHeaders(Map<String, String> externalHeaders) {
        mExternalHeaders = externalHeaders;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        Map<String, String> headers = getIMHeaderParams(request);
        String requestId = headers.get("X-Request-Id");
        // A request id is generated only when no X-Request-Id query or form field was sent. A
        // generated id is added after signing, so it is not covered by the signature.
        if (TextUtils.isEmpty(requestId)) {
            requestId = generateRequestId().toLowerCase();
            headers.put("X-Request-Id", requestId);
        }
        // addHeader appends and does not replace, so a header that already exists on the request
        // under the same name is sent twice. External headers likewise add to, and do not
        // override, the IM headers.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        if (mExternalHeaders != null && !mExternalHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : mExternalHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }


    public Map<String, String> getIMHeaderParams(Request request) {
        // The TreeMap sorts keys so that the signature string does not depend on parameter order.
        // A request field with the same name as a common header overwrites it in the signed set
        // only; the returned map keeps the original value.
        SortedMap<String, String> allParams = new TreeMap<>();

        // 公共参数
        Map<String, String> commonParams = getSignatureHeaders();
        allParams.putAll(commonParams);

        // 提取参与签名的请求参数
        if ("GET".equalsIgnoreCase(request.method())) {
            allParams.putAll(getHttpGetParams(request.url()));
        } else if ("POST".equalsIgnoreCase(request.method())) {
            RequestBody body = request.body();
            if (body != null) {
                if (body instanceof FormBody) {
                    allParams.putAll(getHttpPostParams((FormBody) body));
                }
            }
        }

        IMParam imParam = IMManager.getInstance().getIMParam();
        // Without an IMParam, no signature, cookie, User-Agent or Authorization is sent. Only the
        // common headers and the city id remain.
        if (imParam != null) {
            String signatureValue = getSignatureValue(allParams, imParam.appKey);
            // The signature is added after hashing, so it never covers itself.
            commonParams.put("Cydetec-Im-Signature", signatureValue);

            if (allParams.containsKey("X-Request-Id")) {
                String xRequestId = allParams.get("X-Request-Id");
                if (!TextUtils.isEmpty(xRequestId)) {
                    commonParams.put("X-Request-Id", xRequestId);
                }
            }

            if (!TextUtils.isEmpty(imParam.ua)) {
                commonParams.put("User-Agent", imParam.ua);
            }
            // The device id fills both udid and uuid, and ssid is null, so the ssid entry is
            // omitted.
            String cookieValue = getCookieString(imParam.deviceId, imParam.token, null, imParam.deviceId);
            commonParams.put("Cookie", cookieValue);

            if (imParam.oauthInfo != null) {
                commonParams.put("Authorization", IMUri.buildOauthToken(imParam.oauthInfo.token_type, imParam.oauthInfo.access_token));
            }
        }

        IObtainCityIdDependency obtainCityIdDependency = IMManager.getInstance().getObtainCityIdDependency();
        if (obtainCityIdDependency != null) {
            String cityId = obtainCityIdDependency.obtainCityId();
            if (!TextUtils.isEmpty(cityId)) {
                commonParams.put("Cydetec-City-Id", cityId);
            }
        }

        return commonParams;
    }


    /**
     * For example, {a=1, b=2} with key K hashes "a=1&b=2K". The map always holds the protocol
     * version and timestamp, so an '&' is always found and the key is always appended.
     */
    private String getSignatureValue(SortedMap<String, String> commonParams, String appKey) {
        StringBuilder signatureBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            signatureBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        int len = signatureBuilder.lastIndexOf("&");
        if (len > -1) {
            signatureBuilder.deleteCharAt(len);
            signatureBuilder.append(appKey);
        }
        return HashUtil.md5(signatureBuilder.toString());
    }

    private Map<String, String> getHttpGetParams(HttpUrl url) {
        Map<String, String> params = new HashMap<>();
        Set<String> names = url.queryParameterNames();
        if (!CollectionUtil.isEmpty(names)) {
            for (String name : names) {
                // queryParameter returns the first value of a repeated name. A name given without
                // a value yields null, which the signature builder writes as the text "null".
                params.put(name, url.queryParameter(name));
            }
        }
        return params;
    }

    private Map<String, String> getHttpPostParams(FormBody body) {
        Map<String, String> params = new HashMap<>();
        int len = body.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                // For a repeated form field, the HashMap keeps only the last value, so only that
                // value is signed.
                params.put(body.name(i), body.value(i));
            }
        }
        return params;
    }

    private Map<String, String> getSignatureHeaders() {
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("Cydetec-Im-Protocal-Version", PROTOCAL_VERSION);
        long timestamp = IMManager.getInstance().getLocalCalibrationTime();
        commonParams.put("Cydetec-Im-Timestamp", timestamp + "");


        IMParam imParam = IMManager.getInstance().getIMParam();
        if (imParam != null) {
            if (!TextUtils.isEmpty(imParam.appId)) {
                commonParams.put("Cydetec-App-Id", imParam.appId);
            }
            if (!TextUtils.isEmpty(imParam.token)) {
                commonParams.put("Cydetec-Access-Token", imParam.token);
            }
            if (!TextUtils.isEmpty(imParam.deviceId)) {
                commonParams.put("Cydetec-Device-Id", imParam.deviceId);
            }
        }
        return commonParams;
    }

    /**
     * 拼接Cookie，空值的项不拼接:
     * cydetec_udid, cydetec_token, cydetec_ssid, cydetec_uuid
     */
    public String getCookieString(String udid, String token, String ssid, String uuid) {
        // For example, ("d", "t", null, "d") gives
        // "cydetec_udid=d;cydetec_token=t;cydetec_uuid=d". When uuid is empty, the result ends
        // with ';'.
        StringBuilder buffer = new StringBuilder();
        if (!TextUtils.isEmpty(udid)) {
            buffer.append("cydetec_udid").append("=").append(udid).append(";");
        }
        if (!TextUtils.isEmpty(token)) {
            buffer.append("cydetec_token").append("=").append(token).append(";");
        }
        if (!TextUtils.isEmpty(ssid)) {
            buffer.append("cydetec_ssid").append("=").append(ssid).append(";");
        }
        if (!TextUtils.isEmpty(uuid)) {
            buffer.append("cydetec_uuid").append("=").append(uuid);
        }
        return buffer.toString();
    }
}
