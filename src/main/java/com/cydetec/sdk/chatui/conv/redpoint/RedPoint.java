package com.cydetec.sdk.chatui.conv.redpoint;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.sdk.chatui.init.ContextHolder;

/** A "new" mark that stays until the user has seen the thing once; what was seen is kept across starts. */
public class RedPoint {
    private final String mKey;

    public RedPoint(String key) {
        mKey = key;
    }

    public boolean isRead() {
        return prefs().getBoolean(mKey, false);
    }

    public void setHasRead() {
        prefs().edit().putBoolean(mKey, true).apply();
    }

    private static SharedPreferences prefs() {
        return ContextHolder.appContext().getSharedPreferences("chatui_red_point", Context.MODE_PRIVATE);
    }
}
