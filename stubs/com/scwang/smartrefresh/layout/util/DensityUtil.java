// Stand-in for SmartRefreshLayout 1.x's DensityUtil (1.x is not served): dp to pixels by the
// system's display density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
