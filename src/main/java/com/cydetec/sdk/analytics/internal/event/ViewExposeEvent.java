package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A view shown on screen; the event id and name are set by the processor from the view's own
 * parameters or the tracker's defaults.
 */
public class ViewExposeEvent implements AnalyticsEventBeanGenerator {

    public final ViewEventBasicBean mViewEventBasicBean;

    public ViewExposeEvent(ViewEventBasicBean viewEventBasicBean) {
        mViewEventBasicBean = viewEventBasicBean;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {
        mViewEventBasicBean.fillAnalyticsEventField(bean);
    }

    @Override
    public String toString() {
        return "ViewExposeEvent{" + mViewEventBasicBean + "}";
    }
}
