package com.cydetec.common.utils;

import android.content.Context;

/**
 * Holds the application context for the common libraries (dig, analytics). The Application sets
 * it first; a Flutter engine that attaches sets it again.
 */
public class ContextHolder {

    private static Context sAppContext;

    /**
     * Keeps the application context of what is passed, so an Activity handed in is not held.
     */
    public static void setAppContext(Context context) {
        Context appContext = context == null ? null : context.getApplicationContext();
        sAppContext = appContext != null ? appContext : context;
    }

    public static Context appContext() {
        return sAppContext;
    }
}
