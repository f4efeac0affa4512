package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A click on a view (event id 7, uploaded as AllTrackClick).
 */
public class ViewClickEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID = "7";

    /**
     * Null when the view's information could not be read.
     */
    public final ViewEventBasicBean mViewEventBasicBean;

    public ViewClickEvent(ViewEventBasicBean viewEventBasicBean) {
        mViewEventBasicBean = viewEventBasicBean;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {
        if (mViewEventBasicBean != null) {
            mViewEventBasicBean.fillAnalyticsEventField(bean);
        }
        bean.mEventId = EVENT_ID;
    }

    @Override
    public String toString() {
        return "ViewClickEvent{" + mViewEventBasicBean + "}";
    }
}
