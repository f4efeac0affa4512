package com.cydetec.alliance.share.util;

import android.content.Context;

/**
 * Size helpers of the share library.
 */
public class UIUtils {

    /**
     * dp to pixels at the display's density, rounded.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
