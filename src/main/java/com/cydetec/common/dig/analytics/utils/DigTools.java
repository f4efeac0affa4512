/*
 * Resolves the analytics identifiers of a screen object, its pid and its page id (uiCode). A
 * non-empty value supplied through the AnalyticsPidInfo or AnalyticsPageInfo interface wins, and
 * otherwise the class annotation is read through DigUtils. The class also offers null-tolerant
 * class-name helpers, and it has only static members.
 */
package com.cydetec.common.dig.analytics.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.common.dig.analytics.dependency.AnalyticsPageInfo;
import com.cydetec.common.dig.analytics.dependency.AnalyticsPidInfo;

public class DigTools {

    private static final String TAG = "AnalyticsTools";

    /**
     * Throwing here means that even a reflective call cannot create an instance.
     */
    private DigTools() {
        throw new AssertionError("No instance");
    }

    public static String getPid(Activity activity) {
        return getPidImpl(activity);
    }

    public static String getPidImpl(Object targetObject) {
        if (targetObject == null) {
            return null;
        }

        if (targetObject instanceof AnalyticsPidInfo) {
            String digUICode = ((AnalyticsPidInfo) targetObject).getAnalyticsPid();
            if (!TextUtils.isEmpty(digUICode)) {
                return digUICode;
            }
        }

        return DigUtils.getPidAnnotation(targetObject.getClass());
    }

    public static String getUiCode(Activity activity) {
        return getUiCodeImpl(activity);
    }

    public static String getUiCodeImpl(Object targetObject) {
        if (targetObject == null) {
            return null;
        }
        // Anything thrown by getAnalyticsPageId is logged and swallowed, so the annotation
        // fallback below still runs; getPidImpl has no such guard.
        try {
            if (targetObject instanceof AnalyticsPageInfo) {
                String digUICode = ((AnalyticsPageInfo) targetObject).getAnalyticsPageId();
                if (!TextUtils.isEmpty(digUICode)) {
                    return digUICode;
                }
            }
        } catch (Throwable e) {
            LJAnalyticsLog.release_w(TAG, "getUiCodeImpl>> e:" + e);
        }
        return DigUtils.getPageIdAnnotation(targetObject.getClass());
    }


    /**
     * 多页面activity需要实现AnalyticsPageInfo
     */
    public static boolean isMultiPageActivity(Activity activity) {
        // Only the interface counts here, so an activity that carries just a @PageId annotation is
        // reported as single-page.
        if (activity instanceof AnalyticsPageInfo) {
            return true;
        }
        return false;
    }


    /**
     * This is picked by static type at compile time, so a Class passed as an Object yields
     * "java.lang.Class" rather than the class's own name.
     */
    public static String getClassName(Object fragment) {
        if (fragment == null) {
            return null;
        }
        return fragment.getClass().getName();
    }

    public static String getSimpleClassName(Object fragment) {
        if (fragment == null) {
            return null;
        }
        return fragment.getClass().getSimpleName();
    }

    public static String getClassName(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        return cls.getName();
    }

    public static String getSimpleClassName(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        return cls.getSimpleName();
    }





}
