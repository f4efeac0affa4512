package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * Something that writes its part of an event into the bean that is stored and uploaded.
 */
public interface AnalyticsEventBeanGenerator {

    void fillAnalyticsEventField(AnalyticsEventBean bean);
}
