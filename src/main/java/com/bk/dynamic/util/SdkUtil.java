package com.bk.dynamic.util;

import android.text.TextUtils;

import com.bk.dynamic.DynamicManager;
import com.bk.dynamic.bean.ModuleItem;

public final class SdkUtil {
    private SdkUtil() {
    }

    /**
     * Whether this SDK's version reaches the module's minSdkVersion (dotted numbers, compared part by part).
     */
    public static boolean isMinSdkAvailable(ModuleItem item) {
        if (item == null) {
            return false;
        }
        if (TextUtils.isEmpty(item.minSdkVersion)) {
            return true;
        }
        String[] sdk = DynamicManager.getInstance().getSDKVersion().split("\\.");
        String[] min = item.minSdkVersion.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(sdk.length, min.length); i++) {
                int s = i < sdk.length ? Integer.parseInt(sdk[i]) : 0;
                int m = i < min.length ? Integer.parseInt(min[i]) : 0;
                if (s != m) {
                    return s > m;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            LL.d("SdkUtil", e.getMessage());
            return false;
        }
    }

    /**
     * Local file name of a module's binary: one per module id and version.
     */
    public static String getFilaName(ModuleItem item) {
        return item.id + "_" + item.version + ".out";
    }
}
