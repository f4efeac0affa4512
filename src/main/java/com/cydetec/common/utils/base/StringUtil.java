package com.cydetec.common.utils.base;

/**
 * String helpers that accept null.
 */
public class StringUtil {

    /**
     * Trimmed text, or "" for null.
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlanks(String str) {
        return str == null || str.trim().isEmpty();
    }
}
