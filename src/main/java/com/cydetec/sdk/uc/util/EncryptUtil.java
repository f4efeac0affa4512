/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 of X.509-encoded key bytes, using
 * PKCS#1 v1.5 padding, and returns the ciphertext as Base64.
 */
package com.cydetec.sdk.uc.util;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * <p>
 * 使用的非对称加密 RSA/ECB/PKCS1Padding
 */
public class EncryptUtil {
    /**
     * 使用公钥加密
     */
    public static String encrypt(String plainText, String publicKey) {
        String encrypt = "";
        try {
            byte[] keyBytes = Base64Utils.decode(publicKey);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 取公钥
            RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
            // 对数据加密 RSA/ECB/PKCS1Padding
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // PKCS#1 v1.5 caps input at the key size in bytes minus 11, e.g. 245 bytes for a
            // 2048-bit key; longer input throws here and the method returns an empty string.
            byte[] bytes = cipher.doFinal(plainText.getBytes("UTF-8"));// 加密
            encrypt = Base64Utils.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }
}
