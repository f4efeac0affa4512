package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * The app came to the foreground (status "1", App_Start) or went to the background (status "0",
 * App_Quit).
 */
public class AppStartStopEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID = "5";
    private static final String KEY_STATUS = "status";

    public final EventBasicBean mEventBasicBean;
    public final String mEventType;

    public AppStartStopEvent(EventBasicBean eventBasicBean, String eventType) {
        mEventBasicBean = eventBasicBean;
        mEventType = eventType;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {
        mEventBasicBean.fillAnalyticsEventField(bean);
        bean.mEventId = EVENT_ID;
        bean.mEventData.addProperty(KEY_STATUS, mEventType);
    }

    @Override
    public String toString() {
        return "AppStartStopEvent{status: " + mEventType + ", " + mEventBasicBean + "}";
    }
}
