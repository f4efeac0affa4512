/*
 * Wraps one SharedPreferences file per name. Each file is created lazily and kept in a static map,
 * so a name always yields the same instance. Primitive values go straight to the preferences.
 * Objects, lists, sets and maps are stored as Gson JSON strings and read back element by element
 * using a class the caller supplies. Every write commits synchronously and returns whether the
 * commit succeeded.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.sdk.chatui.init.ContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*每个sp文件名对应一个单例。
 直接使用gson完成数据读取和存储*/
public class SPManager {
    private static final String TAG = "SPManager";
    /**
     * Assigned in getInstance before the instance is put in the map, so callers never see it null.
     */
    private SharedPreferences mSp;
    /**
     * There is one instance per preferences file name. Reads outside the lock use a concurrent map,
     * so an instance seen there is fully set up.
     */
    private static Map<String, SPManager> sSpManagerMap = new ConcurrentHashMap<>();
    private Gson mGson = new Gson();

    private SPManager() {
    }

    /**
     * Uses the preferences file named config.
     */
    public static SPManager getInstance() {
        return getInstance("config");
    }

    public static SPManager getInstance(String spName) {
        SPManager spManager = sSpManagerMap.get(spName);
        if (spManager == null) {
            synchronized (SPManager.class) {
                // Second lookup inside the lock so two threads racing on the same new name create
                // only one instance.
                spManager = sSpManagerMap.get(spName);
                if (spManager == null) {
                    spManager = new SPManager();
                    spManager.mSp = ContextHolder.appContext().
                            getSharedPreferences(spName, Context.MODE_PRIVATE);
                    sSpManagerMap.put(spName, spManager);
                }
            }
        }
        return spManager;
    }

    public boolean save(String key, String v) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(key, v);
        // commit writes on the calling thread and returns false if the write fails. Every writer
        // in this class uses it.
        return editor.commit();
    }

    public String getString(String key, String v) {
        return mSp.getString(key, v);
    }

    public boolean save(String key, int v) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt(key, v);
        return editor.commit();
    }

    public int getInt(String key, int v) {
        // Both branches return the stored int, or v when the key is absent; for example, a missing
        // key with v 5 gives 5.
        if (0 != v) {
            return mSp.getInt(key, v);
        }
        return mSp.getInt(key, 0);
    }

    public boolean save(String key, long v) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putLong(key, v);
        return editor.commit();
    }

    public long getLong(String key) {
        return mSp.getLong(key, 0);
    }

    public boolean save(String key, float v) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putFloat(key, v);
        return editor.commit();
    }

    public float getFloat(String key) {
        return mSp.getFloat(key, 0);
    }

    public float getFloat(String key, float v) {
        return mSp.getFloat(key, v);
    }

    public boolean getBoolean(String key, boolean v) {
        // Both branches return the stored boolean, or v when the key is absent.
        if (v) {
            return mSp.getBoolean(key, true);
        }
        return mSp.getBoolean(key, false);
    }


    public boolean save(String key, boolean v) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean(key, v);
        return editor.commit();
    }

    public boolean save(String key, Object o) {
        SharedPreferences.Editor editor = mSp.edit();
        // Stored as a JSON string, so getObject, getList, getSet or getMap must read it back with
        // a matching shape.
        String strJson = mGson.toJson(o);
        editor.putString(key, strJson);
        return editor.commit();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String result = mSp.getString(key, null);
        // A missing key gives a null string, for which Gson returns null.
        return mGson.fromJson(result, clazz);
    }

    public <T> boolean save(String key, List<T> list) {
        // The cast selects the Object overload, so the list is written as a JSON array instead of
        // calling this method again.
        return save(key, (Object) list);
    }

    public <T> List<T> getList(String key, Class<T> clazz) {
        List<T> lst = new ArrayList<>();
        String result = mSp.getString(key, null);
        if (result != null) {
            try {
                JsonParser parser = new JsonParser();
                // Elements are decoded one at a time with clazz because the list's element type is
                // not available at runtime. A stored value that isn't an array is caught below.
                JsonArray jsonArray = parser.parse(result).getAsJsonArray();
                for (JsonElement ele : jsonArray) {
                    lst.add(mGson.fromJson(ele, clazz));
                }
            } catch (Exception e) {
                // On a parse error, the list holds only the elements decoded before it, so the
                // caller gets a partial or empty list rather than an exception.
                e.printStackTrace();
                LogUtil.i(TAG, "can not parse result to json array" + result);
            }
        } else {
            LogUtil.i(TAG, "can not find List<" + clazz + "> value with key=" + key);
        }
        return lst;
    }

    public <T> boolean save(String key, Set<T> s) {
        return save(key, (Object) s);
    }

    public <T> Set<T> getSet(String key, Class<T> clazz) {
        Set<T> s = new HashSet<>();
        String result = mSp.getString(key, null);
        if (result != null) {
            JsonParser parser = new JsonParser();
            // Unlike getList, there is no catch here, so stored text that isn't a JSON array
            // throws to the caller. Equal elements collapse into one.
            JsonArray jsonArray = parser.parse(result).getAsJsonArray();
            for (JsonElement ele : jsonArray) {
                s.add(mGson.fromJson(ele, clazz));
            }
        } else {
            LogUtil.i(TAG, "can not find Set<" + clazz + "> value with key=" + key);
        }
        return s;
    }

    public <T> boolean save(String key, Map<String, T> map) {
        return save(key, (Object) map);
    }

    public <T> Map<String, T> getMap(String key, Class<T> clazz) {
        Map<String, T> map = new HashMap<>();
        String result = mSp.getString(key, null);
        if (result != null) {
            JsonParser parser = new JsonParser();
            // Expects a JSON object; each member name becomes a key and its value is decoded with
            // clazz.
            JsonObject jsonObject = parser.parse(result).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                map.put(entry.getKey(), mGson.fromJson(entry.getValue(), clazz));
            }
        } else {
            LogUtil.i(TAG, "can not find Map<String," + clazz + "> value with key=" + key);
        }
        return map;
    }

    public boolean delete(String key) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Removes every key in this file, including keys written through other getInstance calls with
     * the same name.
     */
    public boolean clearAll() {
        SharedPreferences.Editor editor = mSp.edit();
        editor.clear();
        return editor.commit();
    }

    public boolean containsKey(String key) {
        return mSp.contains(key);
    }
}
