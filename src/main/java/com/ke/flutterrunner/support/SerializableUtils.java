/*
 * Checks whether a map or list, and any maps or lists nested inside it, hold only null,
 * Serializable or Parcelable values. Map keys get the shallow check only, not recursion. Each
 * value must pass the shallow check before its contents are examined, and null or empty containers
 * count as serializable.
 */
package com.ke.flutterrunner.support;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SerializableUtils {

    /**
     * 判断map及其value是否满足序列化条件
     */
    public static boolean isMapSerializable(Map<?, ?> map) {
        if (map == null) return true;

        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // For example {"a": [new Object()]}: the ArrayList is Serializable, so the recursive
            // list check runs and rejects the Object, and the result is false.
            if (!isSerializable(key) || !isSerializable(value)) {
                return false;
            }
            // 如果value是Map类型，递归调用本方法
            if (value instanceof Map) {
                if (!isMapSerializable((Map<?, ?>) value)) {
                    return false;
                }
            } else if (value instanceof List) {
                if (!isListSerializable(((List<?>) value))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断list是否满足序列化条件
     */
    public static boolean isListSerializable(List<?> list) {
        if (list == null) return true;

        // Stops at the first failing element; nested maps and lists are checked recursively with
        // the same rules.
        boolean isSerializable = true;
        for (Object obj : list) {
            if (!isSerializable(obj)) {
                isSerializable = false;
                break;
            }
            // 如果obj是Map类型，递归调用
            if (obj instanceof Map) {
                if (!isMapSerializable((Map<?, ?>) obj)) {
                    isSerializable = false;
                    break;
                }
            } else if (obj instanceof List) {
                if (!isListSerializable((List<?>) obj)) {
                    isSerializable = false;
                    break;
                }
            }
        }
        return isSerializable;
    }

    /**
     * 判断对象是否满足序列化条件
     */
    private static boolean isSerializable(Object object) {
        if (object == null) {
            // 传递 null 是允许的
            return true;
        } else if (object instanceof Serializable) {
            return true;
        } else if (object instanceof Parcelable) {
            return true;
        } else {
            return false;
        }
    }
}
