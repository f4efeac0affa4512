package com.cydetec.sdk.analytics.internal.util;

import android.content.res.Resources;
import android.view.View;

/**
 * Names of views for the xpath of an event.
 */
public class ViewUtils {

    /**
     * The view's resource id name (e.g. "btn_ok"), or its class's simple name when it has no id
     * or the id has no name; "" for no view.
     */
    public static String getSimpleViewId(View view) {
        if (view == null) {
            return "";
        }
        int id = view.getId();
        if (id != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return view.getClass().getSimpleName();
    }

    private ViewUtils() {
    }
}
