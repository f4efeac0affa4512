/*
 * Stores and reads strings, longs and booleans in one private preferences file named by
 * PREFERENCE_NAME. Each setter writes one key with commit, which blocks until the write is done
 * and returns whether it succeeded. Each getter returns the stored value, or a default when the
 * key is absent.
 */
package com.ke.crashly.uploadView.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /******************SharedPreferences的存储 及 读取 Path地址*************************/
    public static String PREFERENCE_NAME = "AbsolutePath";

    public static boolean setPath(Context context, String key, String value) {
        //创建sharedPreferences对象
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        //创建Editor对象
        SharedPreferences.Editor editor = sp.edit();
        //存入数据
        editor.putString(key, value);
        //提交
        return editor.commit();
    }

    public static String getPath(Context context, String key) {
        // Defaults to null when the key is absent.
        return getPath(context, key, null);
    }

    public static String getPath(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * value must be non-null, since putLong unboxes it.
     */
    public static boolean setTime(Context context, String key, Long value) {
        //创建sharedPreferences对象
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        //创建Editor对象
        SharedPreferences.Editor editor = sp.edit();
        //存入数据
        editor.putLong(key, value);
        //提交
        return editor.commit();
    }

    public static Long getTime(Context context, String key) {
        // Missing keys read as 0.
        return getTime(context, key, 0l);
    }

    public static Long getTime(Context context, String key, Long defValue) {
        // Reading a key that was stored under another type throws ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static boolean setFlag(Context context, String key, boolean value) {
        //创建sharedPreferences对象
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        //创建Editor对象
        SharedPreferences.Editor editor = sp.edit();
        //存入数据
        editor.putBoolean(key, value);
        //提交
        return editor.commit();
    }

    public static boolean getFlag(Context context, String key) {
        // Missing keys read as true, so an unset flag counts as on.
        return getFlag(context, key, true);
    }

    public static boolean getFlag(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }


}
