package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A click on an item of an AdapterView: a view click that also names the list's own xpath.
 */
public class ListViewOnItemClickEvent implements AnalyticsEventBeanGenerator {
    private static final String KEY_LIST_XPATH = "list_xpath";

    public final ViewEventBasicBean mViewEventBasicBean;
    public final String mListXPath;

    public ListViewOnItemClickEvent(ViewEventBasicBean viewEventBasicBean, String listXPath) {
        mViewEventBasicBean = viewEventBasicBean;
        mListXPath = listXPath;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {
        if (mViewEventBasicBean != null) {
            mViewEventBasicBean.fillAnalyticsEventField(bean);
        }
        bean.mEventId = ViewClickEvent.EVENT_ID;
        bean.mEventData.addProperty(KEY_LIST_XPATH, mListXPath);
    }

    @Override
    public String toString() {
        return "ListViewOnItemClickEvent{list: " + mListXPath + ", " + mViewEventBasicBean + "}";
    }
}
