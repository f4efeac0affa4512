/*
 * Captures the common context of an analytics event: when it happened, a longitude and latitude,
 * and the activity state at that moment. The short constructor takes the time from
 * AnalyticsTools.getEventTime. fillAnalyticsEventField copies these into an AnalyticsEventBean:
 * the timestamp, the current uicode, the product id and page title when present, the current and
 * previous page, and the coordinates. Under trace version 2 it also merges the page's base
 * parameters into the event data and stamps tracking_ver as 2.0. ViewEventBasicBean calls it first
 * and then adds its view fields.
 */
package com.cydetec.sdk.analytics.internal.event.bean;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.dig.analytics.bean.ActivityStateBean;
import com.cydetec.common.dig.analytics.bean.UniqIdBean;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.event.AnalyticsEventBeanGenerator;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;

import java.util.List;
import java.util.Map;

public class EventBasicBean implements AnalyticsEventBeanGenerator {
    private static final String TAG = "EventBasicBean";

    public final ActivityStateBean mActivityStateBean;
    public final long mTimestamp;
    public final double mLongitude;
    public final double mLatitude;
    public static final String VALUE_TRACKING_VERION = "2.0";
    public static final String KEY_TRACKING_VERION = "tracking_ver";
    public static final String KEY_UICODE = "uicode";


    public EventBasicBean(ActivityStateBean activityStateBean, double longitude, double latitude) {
        this(AnalyticsTools.getEventTime(), longitude, latitude, activityStateBean);
    }

    public EventBasicBean(long timestamp, double longitude, double latitude, ActivityStateBean bean) {
        mTimestamp = timestamp;
        mLongitude = longitude;
        mLatitude = latitude;
        mActivityStateBean = bean;
    }

    @Override
    public String toString() {
        return StringUtil.format("%s, long:%f, lat:%f, ActivityState:%s",
                AnalyticsTools.formatFormalTime(mTimestamp), mLongitude, mLatitude,
                mActivityStateBean);
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {
        bean.mTimestamp = mTimestamp;
        // The uicode is copied even when null; NullPageIdDebugger treats a null mUiCode on a click
        // event as an error.
        bean.mUiCode = mActivityStateBean.mCurrentUiCode;
        // The product id and page title overwrite the bean only when non-null, so values already
        // on the bean survive a null.
        if (null != mActivityStateBean.mCurrentPid) {
            bean.mProductId = mActivityStateBean.mCurrentPid;
        }
        if (null != mActivityStateBean.mCurrentPageTitle) {
            bean.mPageTitle = mActivityStateBean.mCurrentPageTitle;
        }

        if (AnalyticsSdk.isAppSupportTraceVersion2()) {// 兼容trace数据埋点2.0
            // Base page params are merged only if the map is non-empty and event data exists.
            if (mActivityStateBean.mBasePageParams != null && mActivityStateBean.mBasePageParams.size() > 0 && bean.mEventData != null) {
                for (Map.Entry<String, Object> item : mActivityStateBean.mBasePageParams.entrySet()) {
                    // The uniqids entry is serialized as a list of UniqIdBean into a JSON tree; if
                    // serialization throws, the exception is printed and that key is skipped.
                    if (TextUtils.equals(item.getKey(), "uniqids")) {
                        try {
                            bean.mEventData.add(item.getKey(), GsonUtils.getGsonInstance().toJsonTree(item.getValue(), new TypeToken<List<UniqIdBean>>() {
                            }.getType()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other entries are kept only if they are a String or a JsonElement;
                        // values of any other type, such as numbers, are dropped.
                        if (item.getValue() instanceof String) {
                            bean.mEventData.addProperty(item.getKey(), item.getValue().toString());
                        } else if (item.getValue() instanceof JsonElement) {
                            bean.mEventData.add(item.getKey(), (JsonElement) item.getValue());
                        }
                    }
                }
            }
            // Added after the params, so a base param named tracking_ver is overwritten with 2.0.
            if (bean.mEventData != null)
                bean.mEventData.addProperty(KEY_TRACKING_VERION, VALUE_TRACKING_VERION);

        }
        bean.mPageClassName = mActivityStateBean.mCurrentActivity;

        // The referer fields take the previous page's uicode and activity.
        bean.mRefererUiCode = mActivityStateBean.mPreviousUiCode;
        bean.mRefererClassName = mActivityStateBean.mPreviousActivity;
        bean.mLongitude = mLongitude;
        bean.mLatitude = mLatitude;
    }
}
