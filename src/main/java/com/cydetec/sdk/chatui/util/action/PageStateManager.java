/*
 * Tracks which page is showing by keeping the current and the previous PageInfo, and tells each
 * registered IActionInIM about every switch. Callers report entering a page through
 * setCurrentPage; listeners get the old and new record in the order they were added.
 */
package com.cydetec.sdk.chatui.util.action;

import java.util.ArrayList;
import java.util.List;

public class PageStateManager {
    private List<IActionInIM> mActionListner;
    private PageInfo cureentPage = null;
    private PageInfo lastPageInfo = null;

    public PageStateManager() {
        mActionListner = new ArrayList<>();
    }

    /**
     * do it when enter one page
     */
    public void setCurrentPage(PageInfo info) {
        // The outgoing page becomes lastPageInfo and loses its Context before listeners run, so
        // they see the previous page with a null Context; on the first call lastPageInfo is null.
        lastPageInfo = cureentPage;
        cureentPage = info;
        if (lastPageInfo != null) {
            lastPageInfo.relasePageContext();
        }
        // 通知页面切换,告知之前与当前的页面状态
        notifyPageChanged();
    }

    /**
     * get current page
     */
    public PageInfo getCurrentPage() {
        return cureentPage;
    }


    public void addPageChangeListner(IActionInIM actionInIM) {
        mActionListner.add(actionInIM);
    }

    private void notifyPageChanged() {
        for (IActionInIM actionInIM : mActionListner) {
            actionInIM.onPageChanged(lastPageInfo, cureentPage);
        }
    }

    public void removePageChangeListner(IActionInIM actionInIM) {
        if (actionInIM != null) {
            mActionListner.remove(actionInIM);
        }
    }
}
