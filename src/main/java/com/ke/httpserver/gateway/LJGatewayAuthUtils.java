package com.ke.httpserver.gateway;

import android.text.TextUtils;
import android.util.Base64;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.serviceloader.KeServiceLoader;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs requests to the APM gateway with the app's access key.
 */
public class LJGatewayAuthUtils {
    private static final String SCHEME = "LJ-HMAC-SHA256";

    private LJGatewayAuthUtils() {
    }

    /**
     * Makes the Authorization header value. The signed text is the method, the host, the path
     * (with a leading "/"), the query sorted by name ("a=1&amp;b=2", values URL-encoded) and the
     * time in seconds, one per line; the signature is its HMAC-SHA256 under the secret, in Base64:
     * "LJ-HMAC-SHA256 AccessKeyId=ak, Timestamp=1700000000, Signature=...". The query must be the
     * one that is sent.
     *
     * @return the header value, or null without an access key and secret
     */
    public static String createAuthorizationStr(String accessKeyId, String accessKeySecret, String httpMethod,
                                                String path, String host, Map<String, String> queryMap) {
        if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)) {
            LJQTools.w("createAuthorizationStr >> no access key");
            return null;
        }
        try {
            StringBuilder query = new StringBuilder();
            if (queryMap != null) {
                for (Map.Entry<String, String> entry : new TreeMap<>(queryMap).entrySet()) {
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    query.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            String normalizedPath = path == null ? "/" : (path.startsWith("/") ? path : "/" + path);
            long timestamp = System.currentTimeMillis() / 1000;
            String stringToSign = httpMethod + "\n" + host + "\n" + normalizedPath + "\n" + query + "\n" + timestamp;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes("UTF-8"), "HmacSHA256"));
            String signature = Base64.encodeToString(mac.doFinal(stringToSign.getBytes("UTF-8")), Base64.NO_WRAP);
            return SCHEME + " AccessKeyId=" + accessKeyId + ", Timestamp=" + timestamp + ", Signature=" + signature;
        } catch (Throwable e) {
            LJQTools.w("createAuthorizationStr e:" + e);
            return null;
        }
    }

    /**
     * The app's gateway credentials: the first LJGatewayConfigApi listed in
     * META-INF/services/com.ke.httpserver.gateway.LJGatewayConfigApi, looked up on first use. Without
     * one, requests go unsigned (no access key) to the host of the upload environment.
     */
    public static class LJGatewayConfigApiHolder {
        public static final LJGatewayConfigApi sGatewayConfigApiImpl = load();

        private static LJGatewayConfigApi load() {
            List<LJGatewayConfigApi> impls = KeServiceLoader.loadAllImpl(LJGatewayConfigApi.class, true);
            if (!impls.isEmpty()) {
                return impls.get(0);
            }
            return new LJGatewayConfigApi() {
                @Override
                public String getAccessKeyId() {
                    return null;
                }

                @Override
                public String getAccessKeySecret() {
                    return null;
                }

                @Override
                public boolean isDebug() {
                    return LJQUploadUtils.isDebugEvn();
                }
            };
        }
    }
}
