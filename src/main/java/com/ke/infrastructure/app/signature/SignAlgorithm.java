package com.ke.infrastructure.app.signature;

/**
 * 签名算法: signs the string built by a {@link SignRequest}; element 0 of the result is the
 * signature, the others are kept as key logs.
 */
public interface SignAlgorithm {

    String[] sign(String strToSign, String appSecret, Long timestamp);
}
