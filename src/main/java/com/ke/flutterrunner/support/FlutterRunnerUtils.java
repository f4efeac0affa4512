package com.ke.flutterrunner.support;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversions between the maps a Flutter page sends and the Bundles of Android pages.
 */
public final class FlutterRunnerUtils {

    private FlutterRunnerUtils() {
    }

    /**
     * The int under key when it is a number, else defaultValue.
     */
    public static int getOrDefaultInt(Map<String, Object> map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    /**
     * Like getOrDefaultInt, but also takes the number as text, e.g. "3".
     */
    public static int getOrDefaultIntCompact(Map<String, Object> map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return getOrDefaultInt(map, key, defaultValue);
    }

    public static boolean getOrDefaultBool(Map<String, Object> map, String key, boolean defaultValue) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static String parseStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Each value goes in under its type; maps and lists as Serializable. Null values and values
     * that a Bundle cannot hold are left out.
     */
    public static Bundle map2Bundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }

    public static Map<String, Object> bundle2Map(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    /**
     * The url with its query decoded, e.g. "a://b?c=%E4%BD%A0" gives "a://b?c=你".
     */
    public static String decodeUriQuery(String url) {
        if (url == null) {
            return null;
        }
        int queryStart = url.indexOf('?');
        if (queryStart < 0) {
            return url;
        }
        return url.substring(0, queryStart + 1) + Uri.decode(url.substring(queryStart + 1));
    }
}
