/*
 * Static holders for the top page's UI code and activity hash, the UI code recorded at destroy,
 * and a pid. getDigUICode(true) returns the destroy code, and getDigUICode otherwise returns the
 * top code.
 */
package com.cydetec.common.dig.refer.page;

import android.text.TextUtils;

/**
 * PageUICode
 */
public class PageUICode {
    private static String mTopUICode = "";

    private static int topActivityHashCode;

    public static int getTopActivityHashCode() {
        return topActivityHashCode;
    }

    public static void setTopActivityHashCode(int topActivityHashCode) {
        PageUICode.topActivityHashCode = topActivityHashCode;
    }

    private static String mDestoryUICode = "";
    private static String pid = "";

    public static String getPid() {
        return pid;
    }

    public static void setPid(String pid) {
        PageUICode.pid = pid;
    }

    /**
     * Empty or null codes are ignored, so the last non-empty code stays, starting from an empty
     * string.
     */
    public static void setTopUICode(String uiCode) {
        if (!TextUtils.isEmpty(uiCode)) {
            mTopUICode = uiCode;
        }
    }

    /**
     * Same rule as setTopUICode: empty codes keep the previous value.
     */
    public static void setDestoryUICode(String uiCode) {
        if (!TextUtils.isEmpty(uiCode)) {
            mDestoryUICode = uiCode;
        }
    }

    public static String getDigUICode() {
        return getDigUICode(false);
    }

    public static String getDigUICode(boolean isDestroy) {
        if (isDestroy) {
            return mDestoryUICode;
        } else {
            return mTopUICode;
        }
    }
}
