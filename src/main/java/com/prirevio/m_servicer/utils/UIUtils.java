package com.prirevio.m_servicer.utils;

import android.graphics.drawable.Drawable;

/**
 * Resources and screen size through the app's context (LibConfig).
 */
public class UIUtils {

    public static String getString(int resId) {
        return LibConfig.getContext().getResources().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return LibConfig.getContext().getResources().getDrawable(resId);
    }

    public static int getScreenWidth() {
        return LibConfig.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
