package com.cydetec.common.dig.analytics.bean;

import java.util.Map;

/**
 * Where the user is when an event happens: the app state (1 background, 2 foreground), the
 * current page and the page before it.
 */
public class ActivityStateBean {
    public final int mAppState;
    public final String mCurrentPid;
    public final String mCurrentPageTitle;
    public final String mCurrentUiCode;
    public final String mPreviousUiCode;
    public final String mCurrentActivity;
    public final String mPreviousActivity;
    public final Map<String, Object> mBasePageParams;

    public ActivityStateBean(int appState, String currentPid, String currentPageTitle, String currentUiCode,
                             String previousUiCode, String currentActivity, String previousActivity,
                             Map<String, Object> basePageParams) {
        mAppState = appState;
        mCurrentPid = currentPid;
        mCurrentPageTitle = currentPageTitle;
        mCurrentUiCode = currentUiCode;
        mPreviousUiCode = previousUiCode;
        mCurrentActivity = currentActivity;
        mPreviousActivity = previousActivity;
        mBasePageParams = basePageParams;
    }

    @Override
    public String toString() {
        return "ActivityStateBean{appState=" + mAppState + ", pid=" + mCurrentPid + ", uiCode=" + mCurrentUiCode
                + ", activity=" + mCurrentActivity + ", previousUiCode=" + mPreviousUiCode
                + ", previousActivity=" + mPreviousActivity + '}';
    }
}
