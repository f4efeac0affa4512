/*
 * Builds descriptive route metadata from a RouteRequest. It can produce a map or a JSON object of
 * the request's path and parameter names, a full URL with the bundle written as a query string,
 * and a numeric type code for a route target. createRouteJson takes the path from getUrlPath, and
 * getUrlAndBasicWithParams then appends the bundle2Query output to it. Parse and JSON failures are
 * printed and swallowed, so callers get empty or partial strings instead of exceptions.
 */
package com.cydetec.router2.util;

import android.app.Fragment;
import android.os.Bundle;

import com.cydetec.router2.RouteRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticHelper {

    /**
     * The map key is the raw mUri, not parsed. The list holds only the bundle's keys and stays
     * empty when the bundle is empty. The returned single-entry map cannot be modified.
     */
    public static Map<String, List<String>> createRouteMap(RouteRequest req) {
        String urlPath = req.mUri;
        List<String> params = new ArrayList<>();
        if (!req.getBundle().isEmpty()) {
            params.addAll(req.getBundle().keySet());
        }
        return Collections.singletonMap(urlPath, params);
    }

    /**
     *
     * {
     *   "url_path": "app/page/person/:id",
     *   "full_url": "app/page/person/:id?name=pig",
     *   "params": [
     *       "name", "age"
     *   ]
     * }
     */
    public static String createRouteJson(RouteRequest request) {
        // Passing null makes "params" an empty JSON array.
        return createRouteJson(request, null);
    }

    /**
     * 打印的route元数据
     * @param request 跳转request请求
     * @param intentFlag 作为 params 输出的参数列表，为 null 时输出空数组
     * @return 打印的route元数据 Json字符串
     * |---- url_path
     * |---- full_url
     * |---- params
     */
    public static String createRouteJson(RouteRequest request, List<String> intentFlag) {
        if (intentFlag == null) {
            intentFlag = new ArrayList<>();
        }
        JSONObject object = new JSONObject();
        JSONArray intentFlagJson = new JSONArray(intentFlag);
        // When SimpleUri cannot parse the URI, url_path comes out as an empty string.
        String urlPath = getUrlPath(request.mUri);
        try {
            object.put("url_path", urlPath);
            object.put("full_url", getUrlAndBasicWithParams(request, urlPath));
            object.put("params", intentFlagJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String getUrlPath(String pageUri) {
        String urlPath = "";
        try {
            SimpleUri simpleUri = SimpleUri.parse(pageUri);
            urlPath = simpleUri.getIdentifyWithScheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlPath;
    }

    /**
     * Example: urlPath "app/page/person" with a bundle {name=pig} gives
     * "app/page/person?name=pig". A null or empty bundle returns mUri unchanged, including any
     * query it already carried.
     */
    public static String getUrlAndBasicWithParams(RouteRequest request, String urlPath) {
        Bundle bundle = request.getBundle();
        if (bundle != null && !bundle.isEmpty()) {
            return urlPath + "?" + bundle2Query(bundle);
        } else {
            return request.mUri;
        }
    }

    /**
     * Returns 1 for a Class that extends either the platform or the AndroidX Fragment, 0 for any
     * other Class, 2 for a Method, and -1 for anything else, including null, because instanceof is
     * false for null.
     */
    public static int getTargetType(Object target) {
        if (target instanceof Class) {
            if (Fragment.class.isAssignableFrom((Class<?>) target)
                    || androidx.fragment.app.Fragment.class.isAssignableFrom((Class<?>) target)) {
                return 1;
            }
            return 0;
        }
        if (target instanceof Method) {
            return 2;
        }
        return -1;
    }

    public static String bundle2Query(Bundle bundle) {
        StringBuilder queryBuilder = new StringBuilder();

        try {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object val = bundle.get(key);

                String value = "";
                // Boxed numbers use toString. Any other value type, or null, leaves value empty,
                // but the key is still written as "key=".
                if (val instanceof Byte || val instanceof Double || val instanceof Float
                        || val instanceof Integer || val instanceof Long || val instanceof Short) {
                    value = val.toString();

                } else if (val instanceof Boolean) {
                    // boolean
                    value = (Boolean) val ? "true" : "false";

                } else if (val instanceof String) {

                    value = (String) val;
                }

                // Every pair ends with "&", and the last one is trimmed below. For example, {a=1,
                // b=true} gives "a=1&b=true", in keySet iteration order.
                queryBuilder.append(key).append("=").append(value).append("&");
            }

            // The guard matters because on an empty builder lastIndexOf would return -1, and
            // deleteCharAt(-1) would throw.
            if (queryBuilder.length() > 0) {
                // 删除最后一个字符&
                queryBuilder.deleteCharAt(queryBuilder.lastIndexOf("&"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return queryBuilder.toString();
    }

}
