/*
 * Persists push settings in a private SharedPreferences file through one eagerly created
 * singleton: the stored ROM name, and a flag per notification channel recording that it was
 * created. init must run before the other calls; until then saves are silently dropped and reads
 * return null or false.
 */
package com.cydetec.sdk.push.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpManager {

    private static final String PUSH_CONFIG = "push_config";
    private static final String KEY_ROM_NAME = "rom_name";

    private static final String KEY_CHANNEL_PREFIX = "channel_";

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private static final SpManager sOurInstance = new SpManager();

    private SpManager() {
    }

    public static SpManager getInstance() {
        return sOurInstance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(PUSH_CONFIG, Context.MODE_PRIVATE);
        if (mPreferences != null) {
            // The single editor is kept and reused, and each save commits through apply, which
            // writes asynchronously.
            mEditor = mPreferences.edit();
        }
    }

    public void saveRomName(String romName) {
        if (mEditor == null) {
            return;
        }
        mEditor.putString(KEY_ROM_NAME, romName);
        mEditor.apply();
    }

    public String getRomName() {
        if (mPreferences == null) {
            return null;
        }
        return mPreferences.getString(KEY_ROM_NAME,
                null);
    }

    public void createChannel(String channel) {
        if (mEditor == null) {
            return;
        }
        mEditor.putBoolean(buildKey(KEY_CHANNEL_PREFIX, channel), true);
        mEditor.apply();
    }

    public boolean isChannelCreated(String channel) {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean(buildKey(KEY_CHANNEL_PREFIX, channel), false);
    }

    private String buildKey(String prefix, String key) {
        // The key is the prefix plus the channel name, so a channel named news is stored as
        // channel_news and a null name becomes channel_null.
        return new StringBuilder(prefix).append(key).toString();
    }
}
