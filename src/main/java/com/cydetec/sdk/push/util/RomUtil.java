package com.cydetec.sdk.push.util;

import android.os.Build;

/**
 * Tells the phone's ROM by its maker, which decides the vendor push channel: EMUI on Huawei and
 * Honor phones, MIUI on Xiaomi, ColorOS on OPPO, the vivo ROM on vivo.
 */
public class RomUtil {

    private RomUtil() {
    }

    public static boolean isEmui() {
        return isMaker("HUAWEI") || isMaker("HONOR");
    }

    public static boolean isMiui() {
        return isMaker("XIAOMI");
    }

    public static boolean isOppo() {
        return isMaker("OPPO");
    }

    public static boolean isVivo() {
        return isMaker("VIVO");
    }

    private static boolean isMaker(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
