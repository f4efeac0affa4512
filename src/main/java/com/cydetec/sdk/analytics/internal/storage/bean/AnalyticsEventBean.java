package com.cydetec.sdk.analytics.internal.storage.bean;

import com.google.gson.JsonObject;

/**
 * One recorded event as it is stored in the events table and uploaded: device, user and network
 * fields taken when the bean is made, the page fields filled by the event, and the event's own
 * data in {@link #mEventData}.
 */
public class AnalyticsEventBean {
    /**
     * Row id in the events table; 0 until the bean is read back from the database.
     */
    public long id;

    public String mAppVersion;
    public String mSdkVersion;
    public String mUcid;
    public String mProductId;
    public String mSsid;
    public String mCityId;
    public String mNetworkType;
    public String mIsWifi;
    public String mNetworkProvider;
    public long mTimestamp;
    public double mLongitude;
    public double mLatitude;
    public String mUiCode;
    public String mPageClassName;
    public String mRefererUiCode;
    public String mRefererClassName;
    public String mPageTitle;
    public String mEventId;
    public String mEventName;
    public String mIsFirstDay;
    public String mIsFirstTime;
    public String mResumeFromBackground;
    public String mEventDuration;
    public String mDistinctId;
    public JsonObject mEventData;

    public AnalyticsEventBean(String appVersion, String sdkVersion,
                              String ucid, String productId,
                              String ssid, String cityId,
                              String networkType, String isWifi, String networkProvider, long timestamp,
                              double longitude, double latitude, String uiCode, String pageClassName,
                              String refererUiCode, String refererClassName, String pageTitle,
                              String eventId, String eventName, String isFirstDay, String isFirstTime,
                              String resumeFromBackground, String eventDuration,
                              String distinctId, JsonObject eventData) {
        mAppVersion = appVersion;
        mSdkVersion = sdkVersion;
        mUcid = ucid;
        mProductId = productId;
        mSsid = ssid;
        mCityId = cityId;
        mNetworkType = networkType;
        mIsWifi = isWifi;
        mNetworkProvider = networkProvider;
        mTimestamp = timestamp;
        mLongitude = longitude;
        mLatitude = latitude;
        mUiCode = uiCode;
        mPageClassName = pageClassName;
        mRefererUiCode = refererUiCode;
        mRefererClassName = refererClassName;
        mPageTitle = pageTitle;
        mEventId = eventId;
        mEventName = eventName;
        mIsFirstDay = isFirstDay;
        mIsFirstTime = isFirstTime;
        mResumeFromBackground = resumeFromBackground;
        mEventDuration = eventDuration;
        mDistinctId = distinctId;
        // Events add their data to this object, so a new bean always has one.
        mEventData = eventData != null ? eventData : new JsonObject();
    }
}
