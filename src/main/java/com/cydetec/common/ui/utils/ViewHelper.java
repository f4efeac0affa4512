package com.cydetec.common.ui.utils;

import android.app.Activity;
import android.view.View;

/**
 * findViewById typed by the caller's variable.
 */
public class ViewHelper {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }
}
