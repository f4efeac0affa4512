package com.cydetec.alliance.share.util;

/**
 * String helpers of the share library.
 */
public class StringUtil {

    /**
     * The string without leading and trailing white space; null stays null.
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }
}
