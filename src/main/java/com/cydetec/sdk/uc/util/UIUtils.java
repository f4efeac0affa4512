/*
 * Converts dp to pixels using the screen density, rounded to the nearest pixel: 10 dp at density
 * 2.75 gives 28.
 */
package com.cydetec.sdk.uc.util;

import android.content.Context;

public class UIUtils {

    public static int dip2px(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
