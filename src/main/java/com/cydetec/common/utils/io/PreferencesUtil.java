package com.cydetec.common.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named SharedPreferences file of the app.
 */
public class PreferencesUtil {

    private PreferencesUtil() {
        throw new AssertionError("No instance");
    }

    public static SharedPreferences getSharedPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue, String fileName) {
        return getSharedPreferences(context, fileName).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value, String fileName) {
        getSharedPreferences(context, fileName).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue, String fileName) {
        return getSharedPreferences(context, fileName).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value, String fileName) {
        getSharedPreferences(context, fileName).edit().putLong(key, value).apply();
    }
}
