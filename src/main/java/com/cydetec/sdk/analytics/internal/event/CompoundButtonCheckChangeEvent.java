package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A check box or switch turned on or off: a view click that carries the new state ("1" checked).
 */
public class CompoundButtonCheckChangeEvent implements AnalyticsEventBeanGenerator {
    private static final String KEY_CHECKED = "checked";

    public final ViewEventBasicBean mViewEventBasicBean;
    public final boolean mChecked;

    public CompoundButtonCheckChangeEvent(ViewEventBasicBean viewEventBasicBean, boolean checked) {
        mViewEventBasicBean = viewEventBasicBean;
        mChecked = checked;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {
        if (mViewEventBasicBean != null) {
            mViewEventBasicBean.fillAnalyticsEventField(bean);
        }
        bean.mEventId = ViewClickEvent.EVENT_ID;
        bean.mEventData.addProperty(KEY_CHECKED, mChecked ? "1" : "0");
    }

    @Override
    public String toString() {
        return "CompoundButtonCheckChangeEvent{checked: " + mChecked + ", " + mViewEventBasicBean + "}";
    }
}
