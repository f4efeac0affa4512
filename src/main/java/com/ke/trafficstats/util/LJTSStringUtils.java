package com.ke.trafficstats.util;

import java.nio.charset.Charset;

/**
 * String helpers of the traffic statistics.
 */
public class LJTSStringUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private LJTSStringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return the number of bytes str takes in UTF-8 (as sent in a header), 0 for null
     */
    public static long length(String str) {
        return str == null ? 0 : str.getBytes(UTF8).length;
    }
}
