package com.cydetec.common.utils.device;

import android.content.Context;

/**
 * Converts between dp and pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    private DensityUtil() {
    }
}
