package com.ke.infrastructure.app.signature;

import java.util.List;

/**
 * 签名请求: the parts of a request that are signed, and the signature once made.
 */
public interface SignRequest {

    String getAccessKeyId();

    String getNonce();

    Long getTimestamp();

    String[] getSignedHeaders();

    String getPrincipal();

    List<String> getParameters();

    String getSignature();

    String[] getKeyLogs();

    String toSignString();

    SignRequest sign(Credential credential);

    String getAlgorithm();
}
