package com.ke.infrastructure.app.signature.common;

import com.ke.infrastructure.app.signature.SignRequestV1;

/**
 * HTTP签名请求: a V1 sign request that also takes the query string of the URL.
 */
public class HttpSignRequestV1 extends SignRequestV1 {

    /**
     * Adds each "key=value" pair of an encoded query as a parameter, values left encoded as they
     * are sent. Empty pairs are skipped; a key without a value is dropped like any empty value.
     */
    public HttpSignRequestV1 addQueryString(String query) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (!key.isEmpty()) {
                addParameter(key, eq < 0 ? null : pair.substring(eq + 1));
            }
        }
        return this;
    }
}
