/*
 * Checks that a map or list, including any maps and lists nested inside it, holds only null,
 * Serializable or Parcelable objects. isMapSerializable and isListSerializable call each other to
 * descend into nested collections, and they stop at the first element that fails.
 */
package com.cydetec.router2.util;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SerializableUtils {

    /**
     * 验证 Map 是否都是可序列化的
     *
     * @param map Map
     * @return 是否
     */
    public static boolean isMapSerializable(Map<?, ?> map) {
        if (map == null) {
            // A null collection counts as serializable, as does a null key or value.
            return true;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();

            if (!isSerializable(key) || !isSerializable(value)) {
                return false;
            }

            // 如果是 Map
            if (value instanceof Map) {
                if (!isMapSerializable((Map<?, ?>) value)) {
                    return false;
                }
            } else if (value instanceof List) {
                if (!isListSerializable((List<?>) value)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 验证 List 是否都是可序列化的
     *
     * @param list List
     * @return 是否
     */
    public static boolean isListSerializable(List<?> list) {
        if (list == null) {
            return true;
        }
        for (Object obj : list) {
            if (!isSerializable(obj)) {
                return false;
            }

            // 如果是 Map
            if (obj instanceof Map) {
                if (!isMapSerializable((Map<?, ?>) obj)) {
                    return false;
                }
            } else if (obj instanceof List) {
                if (!isListSerializable((List<?>) obj)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 验证对象是否可以序列化
     *
     * @param obj 对象
     * @return 是否
     */
    private static boolean isSerializable(Object obj) {
        return obj == null || obj instanceof Serializable || obj instanceof Parcelable;
    }
}
