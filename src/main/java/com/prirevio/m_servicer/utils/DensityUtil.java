package com.prirevio.m_servicer.utils;

import android.content.Context;

/**
 * dp to pixels on the device's screen density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
