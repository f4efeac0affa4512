// Stand-in of the Flutter engine (not served): converts between Java values and org.json values.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JSONUtil {
    private JSONUtil() {
    }

    /**
     * JSONObject becomes a HashMap, JSONArray an ArrayList and JSONObject.NULL null, all the way
     * down; other values are returned as they are.
     */
    public static Object unwrap(Object o) {
        if (o == null || JSONObject.NULL.equals(o)) {
            return null;
        } else if (o instanceof JSONObject) {
            JSONObject object = (JSONObject) o;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.opt(key)));
            }
            return map;
        } else if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        return o;
    }

    /**
     * The reverse of unwrap: maps, collections and arrays become JSONObject and JSONArray, null
     * becomes JSONObject.NULL; a value JSON cannot hold gives null.
     */
    public static Object wrap(Object o) {
        if (o == null) {
            return JSONObject.NULL;
        } else if (o instanceof JSONObject || o instanceof JSONArray || JSONObject.NULL.equals(o)
                || o instanceof String || o instanceof Boolean || o instanceof Number) {
            return o;
        } else if (o instanceof Character) {
            return o.toString();
        } else if (o instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
                } catch (org.json.JSONException e) {
                    return null;
                }
            }
            return object;
        } else if (o instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) o) {
                array.put(wrap(item));
            }
            return array;
        } else if (o.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(o); i++) {
                array.put(wrap(Array.get(o, i)));
            }
            return array;
        }
        return null;
    }
}
