package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * How far a list or a scroll view was seen on a page: the deepest item position of a list, or the
 * scroll position of a scroll view and whether it was being dragged.
 */
public class ListScrollEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID = "9";
    private static final String KEY_POSITION = "position";
    private static final String KEY_DRAGGING = "dragging";
    private static final int NOT_A_SCROLL_VIEW = -1;

    public final ViewEventBasicBean mViewEventBasicBean;
    public final int mPosition;
    /**
     * 1 dragging, 0 not; -1 for a list.
     */
    public final int mDragging;

    private ListScrollEvent(ViewEventBasicBean viewEventBasicBean, int position, int dragging) {
        mViewEventBasicBean = viewEventBasicBean;
        mPosition = position;
        mDragging = dragging;
    }

    public static ListScrollEvent newScrollViewEvent(ViewEventBasicBean viewEventBasicBean, int position, int dragging) {
        return new ListScrollEvent(viewEventBasicBean, position, dragging);
    }

    public static ListScrollEvent newListEvent(ViewEventBasicBean viewEventBasicBean, int position) {
        return new ListScrollEvent(viewEventBasicBean, position, NOT_A_SCROLL_VIEW);
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {
        if (mViewEventBasicBean != null) {
            mViewEventBasicBean.fillAnalyticsEventField(bean);
        }
        bean.mEventId = EVENT_ID;
        bean.mEventData.addProperty(KEY_POSITION, mPosition);
        if (mDragging != NOT_A_SCROLL_VIEW) {
            bean.mEventData.addProperty(KEY_DRAGGING, mDragging);
        }
    }

    @Override
    public String toString() {
        return "ListScrollEvent{position: " + mPosition + ", dragging: " + mDragging + ", " + mViewEventBasicBean + "}";
    }
}
