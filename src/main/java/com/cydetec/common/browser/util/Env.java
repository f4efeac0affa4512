package com.cydetec.common.browser.util;

import com.cydetec.common.utils.CommonSdk;

/**
 * Whether the app runs in its debug environment, as the app tells the common SDK.
 */
public final class Env {
    private Env() {
    }

    public static boolean isDebug() {
        return CommonSdk.getDependency() != null && CommonSdk.getDependency().isDebug();
    }
}
