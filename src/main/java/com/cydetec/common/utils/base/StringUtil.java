package com.cydetec.common.utils.base;

import android.text.Html;
import android.text.Spanned;

import java.util.Locale;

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
     * String.format in Locale.US, so numbers read the same in every device locale.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * The HTML format filled with the args (String.format) and rendered to styled text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned getFromHtmlString(String htmlFormat, String[] args) {
        return Html.fromHtml(format(htmlFormat, (Object[]) args));
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlanks(String str) {
        return str == null || str.trim().isEmpty();
    }
}
