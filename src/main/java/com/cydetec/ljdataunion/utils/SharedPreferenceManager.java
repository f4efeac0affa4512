package com.cydetec.ljdataunion.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The data union's stored values (for instance the device fingerprint id), kept in one
 * SharedPreferences file shared by the modules of the app.
 */
public class SharedPreferenceManager {

    public static final String KEY_DU_ID = "du_id";
    private static final String FILE_NAME = "ljdataunion_preferences";

    private static volatile SharedPreferenceManager sInstance;
    private final SharedPreferences mPreferences;

    private SharedPreferenceManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SharedPreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * @return the stored value, or "" when none is stored
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }
}
