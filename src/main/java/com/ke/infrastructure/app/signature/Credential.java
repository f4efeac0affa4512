package com.ke.infrastructure.app.signature;

/**
 * 签名凭证: the access key id that every signed request names.
 */
public class Credential {

    private final String accessKeyId;

    public Credential(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }
}
