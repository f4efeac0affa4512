/*
 * Turns JSON text into a Map<String, String> and back with one Gson instance; null input yields an
 * immutable empty map.
 */
package com.prirevio.m_servicer.restoreScene;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public class MapTypeConverter {

    Gson gson = new Gson();

    public Map<String, String> stringToSomeObjectList(String data) {
        if (data == null) {
            return Collections.emptyMap();
        }
        // The anonymous TypeToken subclass keeps the generic key and value types for Gson.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public String someObjectListToString(Map<String, String> someObjects) {
        return gson.toJson(someObjects);
    }

}
