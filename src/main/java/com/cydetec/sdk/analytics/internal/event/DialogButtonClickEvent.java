package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A click on a dialog button; {@code which} is the button (DialogInterface.BUTTON_*) or the item
 * index.
 */
public class DialogButtonClickEvent implements AnalyticsEventBeanGenerator {
    private static final String KEY_WHICH = "which";

    public final EventBasicBean mEventBasicBean;
    public final int mWhich;

    public DialogButtonClickEvent(EventBasicBean eventBasicBean, int which) {
        mEventBasicBean = eventBasicBean;
        mWhich = which;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {
        mEventBasicBean.fillAnalyticsEventField(bean);
        bean.mEventId = ViewClickEvent.EVENT_ID;
        bean.mEventData.addProperty(KEY_WHICH, mWhich);
    }

    @Override
    public String toString() {
        return "DialogButtonClickEvent{which: " + mWhich + ", " + mEventBasicBean + "}";
    }
}
