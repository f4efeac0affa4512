/*
 * Fixes the build type as a compile-time constant: BUILD_TYPE is 0, which equals
 * BUILD_TYPE_RELEASE, so isRelease returns true and getBuildTypeInt returns 0.
 */
package com.prirevio.m_servicer.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DebugEnv {
    /**
     * Kept in class files but not at runtime; the annotation declares no members.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface BUILD_TYPE {
    }

    public static final int BUILD_TYPE_DEBUG = 300;
    public static final int BUILD_TYPE_RELEASE = 0;
    private static final int BUILD_TYPE = 0;
    private static final boolean IS_DEBUG = BUILD_TYPE == BUILD_TYPE_DEBUG;
    private static final boolean IS_RELEASE = BUILD_TYPE == BUILD_TYPE_RELEASE;

    public static boolean isDebug() {
        return false;
    }

    public static boolean isRelease() {
        return IS_RELEASE;
    }

    public static int getBuildTypeInt() {
        return BUILD_TYPE;
    }
}
