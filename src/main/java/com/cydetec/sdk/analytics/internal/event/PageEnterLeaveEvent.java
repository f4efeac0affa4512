package com.cydetec.sdk.analytics.internal.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;

import java.util.Map;

/**
 * A page shown (status "1", Page_View) or left (status "0", Page_Disapper), with the parameters
 * the page adds; like view events, they go under "extra", or flat into the data with trace 2.0.
 */
public class PageEnterLeaveEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID = "6";
    private static final String KEY_STATUS = "status";
    private static final String KEY_EXTRA = "extra";

    public final EventBasicBean mEventBasicBean;
    public final String mEventType;
    public final JsonObject mExtraParams;

    public PageEnterLeaveEvent(EventBasicBean eventBasicBean, String eventType, JsonObject extraParams) {
        mEventBasicBean = eventBasicBean;
        mEventType = eventType;
        mExtraParams = GsonUtils.isEmpty(extraParams) ? null : GsonUtils.deepCopy(extraParams);
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {
        mEventBasicBean.fillAnalyticsEventField(bean);
        bean.mEventId = EVENT_ID;
        bean.mEventData.addProperty(KEY_STATUS, mEventType);
        if (mExtraParams == null) {
            return;
        }
        if (AnalyticsSdk.isAppSupportTraceVersion2()) {
            for (Map.Entry<String, JsonElement> item : mExtraParams.entrySet()) {
                bean.mEventData.add(item.getKey(), item.getValue());
            }
        } else {
            bean.mEventData.add(KEY_EXTRA, mExtraParams);
        }
    }

    @Override
    public String toString() {
        return "PageEnterLeaveEvent{status: " + mEventType + ", " + mEventBasicBean + "}";
    }
}
