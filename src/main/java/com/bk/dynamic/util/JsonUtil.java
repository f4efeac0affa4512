/*
 * JSON conversion is routed through a single pluggable OnJsonProcess implementation, held in a
 * static field and installed with setJsonProcess. Before any parse, parseArray or toJson call
 * works, the host must install it. Until then each call logs a hint and returns null or an empty
 * string. When DynamicManager reports debug mode it throws IllegalStateException instead.
 * ParameterizedTypeImpl builds a List-of-element reflection type.
 */
package com.bk.dynamic.util;

import com.bk.dynamic.DynamicManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * <h1>功能描述:Json相关</h1>
 * <p>所属模块:默认</p>
 * <p>功能描述:json转化功能</p>
 **/
public final class JsonUtil {
    private static final String TAG = "JsonUtil";
    /**
     * Shared by all callers and replaced by each setJsonProcess call. Null means no converter is
     * installed.
     */
    private static OnJsonProcess sJsonProcess;

    private JsonUtil() {
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (sJsonProcess != null) {
            // Unlike parse and toJson, exceptions from the converter are not caught here and reach
            // the caller.
            return sJsonProcess.parseArray(json, clazz);
        }
        LL.d(TAG, "动态模板需要先调用setJsonProcess才能使用parseArray功能");
        if (DynamicManager.getInstance().isDebug()) {
            throw new IllegalStateException("sJsonProcess is null. you need call set first.");
        }
        return null;
    }

    public static <T> T parse(String respJson, Class<T> clazz) {
        if (sJsonProcess != null) {
            try {
                // A converter exception is logged and becomes null, so null can mean invalid JSON
                // as well as a JSON null.
                return sJsonProcess.parse(respJson, clazz);
            } catch (Exception e) {
                LL.d(TAG, e.getMessage());
                return null;
            }
        }
        LL.d(TAG, "动态模板需要先调用setJsonProcess才能使用parse功能");
        if (DynamicManager.getInstance().isDebug()) {
            throw new IllegalStateException("sJsonProcess is null. you need call set first.");
        }
        return null;
    }

    public static String toJson(Object data) {
        if (sJsonProcess != null) {
            try {
                // Converter failures turn into an empty string, which is the same value returned
                // when no converter is installed outside debug mode.
                return sJsonProcess.toJson(data);
            } catch (Exception e) {
                LL.d(TAG, e.getMessage());
                return "";
            }
        }
        LL.d(TAG, "动态模板需要先调用setJsonProcess才能使用toJson功能");
        if (DynamicManager.getInstance().isDebug()) {
            throw new IllegalStateException("sJsonProcess is null. you need call set first.");
        }
        return "";
    }

    public static void setJsonProcess(OnJsonProcess jsonProcess) {
        sJsonProcess = jsonProcess;
    }

    public interface OnJsonProcess {
        <T> T parse(String json, Class<T> clazz);

        String toJson(Object data);

        <T> List<T> parseArray(String json, Class<T> clazz);
    }

    /**
     * Describes the generic type List<clazz>. For example, new ParameterizedTypeImpl(User.class)
     * reports raw type List with one argument User. The owner type is null because List is a
     * top-level type.
     */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        public ParameterizedTypeImpl(Class clz) {
            this.clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
