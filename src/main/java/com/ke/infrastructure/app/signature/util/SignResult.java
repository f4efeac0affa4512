package com.ke.infrastructure.app.signature.util;

import com.ke.infrastructure.app.signature.SignRequest;
import com.ke.infrastructure.app.signature.exception.ApiSignatureException;
import com.ke.infrastructure.app.signature.exception.InvalidParameterException;

import org.apache.commons.lang.StringUtils;

/**
 * 签名结果: either the signed request, or why signing failed.
 */
public class SignResult {

    private final boolean satisfy;
    private final String code;
    private final String reason;
    private final SignRequest sign;

    public SignResult(boolean satisfy, String reason) {
        this.satisfy = satisfy;
        this.code = satisfy ? null : InvalidParameterException.CODE;
        this.reason = reason;
        this.sign = null;
    }

    public SignResult(SignRequest sign) {
        this.satisfy = sign != null && StringUtils.isNotEmpty(sign.getSignature());
        this.code = satisfy ? null : "NoSignature";
        this.reason = satisfy ? null : "The signer gave no signature.";
        this.sign = sign;
    }

    public SignResult(ApiSignatureException e) {
        this.satisfy = false;
        this.code = e.getCode();
        this.reason = e.getMessage();
        this.sign = null;
    }

    public boolean isSatisfy() {
        return satisfy;
    }

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public SignRequest getSign() {
        return sign;
    }

    /**
     * The authorization header value: the algorithm, then comma-separated fields that let the
     * server rebuild the signed string, e.g.
     * {@code LJAPPVA accessKeyId=ak, nonce=n, timestamp=1, signedHeaders=Channel-s;User-Agent, signature=...}.
     */
    public String toAuthorizationHeader() {
        StringBuilder header = new StringBuilder(sign.getAlgorithm())
                .append(" accessKeyId=").append(sign.getAccessKeyId())
                .append(", nonce=").append(sign.getNonce())
                .append(", timestamp=").append(sign.getTimestamp());
        String[] signedHeaders = sign.getSignedHeaders();
        if (signedHeaders != null && signedHeaders.length > 0) {
            header.append(", signedHeaders=").append(StringUtils.join(signedHeaders, ";"));
        }
        if (StringUtils.isNotEmpty(sign.getPrincipal())) {
            header.append(", principal=").append(sign.getPrincipal());
        }
        return header.append(", signature=").append(sign.getSignature()).toString();
    }
}
