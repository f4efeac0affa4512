package com.bk.dynamic.util;

import android.util.Log;

import com.bk.dynamic.DynamicManager;

/**
 * Log of the dynamic SDK; writes only in debug mode.
 */
public final class LL {
    private LL() {
    }

    public static void d(String tag, Object... msgs) {
        if (!DynamicManager.getInstance().isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        Log.d(tag, sb.toString());
    }
}
