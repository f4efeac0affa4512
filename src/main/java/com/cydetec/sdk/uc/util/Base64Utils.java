package com.cydetec.sdk.uc.util;

import android.util.Base64;

/**
 * Base64 (no line breaks) for the RSA key and the encrypted credentials.
 */
public class Base64Utils {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
