package com.ke.non_fatal_error.error.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 错误去重用的摘要：字符串的 MD5（32 位小写十六进制）
 */
public class HashCodeUtils {

    public static String getDigestResult(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return text;
        }
    }
}
