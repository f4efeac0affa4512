package com.zeus.ui.utils;

import android.content.Context;
import android.os.Build;

/**
 * Sizes and colours for the Zeus widgets.
 */
public class ZeusUIUtils {

    /**
     * The platform's status bar height in pixels, 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getColor(Context context, int colorRes) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getColor(colorRes) : context.getResources().getColor(colorRes);
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int getPixel(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
