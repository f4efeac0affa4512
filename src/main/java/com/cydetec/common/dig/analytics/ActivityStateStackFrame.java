/*
 * Holds one entry of the analytics activity stack: a weak handle to an activity, its class name, a
 * numeric lifecycle state, UI code, pid, page title, base page params and a multi-page flag. The
 * setTo overloads either copy another frame, reset to defaults, or capture a live activity by
 * pulling its title, base params and page unique ids from helper classes. A reflection-built table
 * lets getStateDesc and toString print a state's constant name instead of its number.
 */
package com.cydetec.common.dig.analytics;

import android.app.Activity;
import android.util.SparseArray;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.dig.analytics.annotations.ActivityState;
import com.cydetec.common.dig.analytics.bean.UniqIdBean;
import com.cydetec.common.dig.analytics.manager.AnalyticsPageParamsManager;
import com.cydetec.common.dig.analytics.utils.DigTools;
import com.cydetec.common.utils.base.StringUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class ActivityStateStackFrame {

    /**
     * Filled once at class load from the public static final int fields of ActivityState, keyed by
     * value with the field name as text; if two constants share a value, only one name survives.
     */
    private static final SparseArray<String> sStateMap = new SparseArray<>();
    static {
        for (Field field: ActivityState.class.getFields()) {
            int modeifiers = field.getModifiers();
            if ((modeifiers & Modifier.PUBLIC) == Modifier.PUBLIC
                    && (modeifiers & Modifier.STATIC) == Modifier.STATIC
                    && (modeifiers & Modifier.FINAL) == Modifier.FINAL
                    && int.class.equals(field.getType())) {
                try {
                    sStateMap.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String getStateDesc(int state) {
        return sStateMap.get(state);
    }

    /**
     * Weak, so a frame does not keep a finished activity alive; once it is collected getActivity
     * returns null while mActivityClass still holds the name.
     */
    private WeakReference<Activity> mActivityRef; // must be private, never use this variable directly
    private String mActivityClass;
    int mState = 1;
    String mUiCode;
    String mPid;
    String mPageTitle;
    Map<String, Object> mBasePageParams;
    boolean mIsMultiPageActivity;

    private static final boolean DEBUG = true;

    /**
     * Shares rather than copies the other frame's reference and params map; a null argument resets
     * every field to its default, with mState back to 1.
     */
    void setTo(ActivityStateStackFrame other) {
        if (other != null) {
            mActivityRef = other.mActivityRef;
            mActivityClass = other.mActivityClass;
            mState = other.mState;
            mUiCode = other.mUiCode;
            mPid = other.mPid;
            mPageTitle = other.mPageTitle;
            mBasePageParams = other.mBasePageParams;
            mIsMultiPageActivity = other.mIsMultiPageActivity;
        } else {
            mActivityRef = null;
            mActivityClass = null;
            mState = 1;
            mUiCode = null;
            mPid = null;
            mPageTitle = null;
            mBasePageParams = null;
            mIsMultiPageActivity = false;
        }
    }

    /**
     * Captures the activity and sets the state; the page unique ids are added to the params map
     * under the key uniqids, creating a one-entry map when the helper returned null.
     */
    void setTo(Activity activity, int state, String uicode, String pid, boolean isMultiPageActivity) {
        setActivity(activity);
        mPageTitle = DigUtils.getActivityTitle(activity);
        mBasePageParams = com.cydetec.common.dig.analytics.utils.DigUtils.getBasePageParams(activity);
        CopyOnWriteArrayList<UniqIdBean> uniqIds = AnalyticsPageParamsManager.getInstance().getPageUniqIds(activity);
        if (uniqIds != null) {
            if (mBasePageParams == null) {
                mBasePageParams = new HashMap<>(1);
            }
            mBasePageParams.put("uniqids", uniqIds);
        }
        mState = state;
        mUiCode = uicode;
        mPid = pid;
        mIsMultiPageActivity = isMultiPageActivity;
    }

    /**
     * Same capture as above but leaves mState unchanged and returns this for chaining.
     */
    ActivityStateStackFrame setTo(Activity activity, String uicode, String pid, boolean isMultiPageActivity) {
        setActivity(activity);
        mPageTitle = DigUtils.getActivityTitle(activity);
        mBasePageParams = com.cydetec.common.dig.analytics.utils.DigUtils.getBasePageParams(activity);
        CopyOnWriteArrayList<UniqIdBean> uniqIds = AnalyticsPageParamsManager.getInstance().getPageUniqIds(activity);
        if (uniqIds != null) {
            if (mBasePageParams == null) {
                mBasePageParams = new HashMap<>(1);
            }
            mBasePageParams.put("uniqids", uniqIds);
        }
        mUiCode = uicode;
        mPid = pid;
        mIsMultiPageActivity = isMultiPageActivity;
        return this;
    }

    private void setActivity(Activity activity) {
        mActivityRef = activity != null ? new WeakReference<Activity>(activity) : null;
        mActivityClass = DigTools.getClassName(activity);
    }

    Activity getActivity() {
        Activity activity = mActivityRef != null ? mActivityRef.get() : null;
        return activity;
    }

    String getActivityClass() {
        return mActivityClass;
    }

    @Override
    public String toString() {
        // The %b after the class name is true only while the weak reference still reaches a live
        // activity.
        return StringUtil.format("[%s:%b, %s, uiCode:%s, multiPage: %b", mActivityClass, (getActivity() != null), getStateDesc(mState), mUiCode, mIsMultiPageActivity);
    }
}
