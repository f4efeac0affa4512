package com.prirevio.m_servicer.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's key-value store (one SharedPreferences file); objects are stored as Gson JSON text.
 * {@link #init(Context)} runs in the Application before any use; {@link #clearAll()} empties it on
 * a log-out.
 */
public class SPManager {
    private static final String SP_NAME = "beijia_servicer_sp";
    private static volatile SPManager sInstance;

    private final SharedPreferences mSp;
    private final Gson mGson = new Gson();

    private SPManager(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sInstance = new SPManager(context);
    }

    public static SPManager getInstance() {
        return sInstance;
    }

    public boolean save(String key, String v) {
        return mSp.edit().putString(key, v).commit();
    }

    public boolean save(String key, int v) {
        return mSp.edit().putInt(key, v).commit();
    }

    public boolean save(String key, boolean v) {
        return mSp.edit().putBoolean(key, v).commit();
    }

    public boolean save(String key, Object o) {
        return mSp.edit().putString(key, mGson.toJson(o)).commit();
    }

    public String getString(String key, String v) {
        return mSp.getString(key, v);
    }

    public int getInt(String key, int v) {
        return mSp.getInt(key, v);
    }

    public boolean getBoolean(String key, boolean v) {
        return mSp.getBoolean(key, v);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return mGson.fromJson(mSp.getString(key, null), clazz);
    }

    public boolean clearAll() {
        return mSp.edit().clear().commit();
    }
}
