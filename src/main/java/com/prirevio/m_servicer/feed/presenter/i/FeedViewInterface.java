/*
 * Declares the callbacks a feed screen implements to remove or update one order, scroll to the top
 * and show a message.
 */
package com.prirevio.m_servicer.feed.presenter.i;

import com.prirevio.m_servicer.bean.FeedBean;

public interface FeedViewInterface {
    void deleteItem(FeedBean deleteBean);

    void modifyItem(FeedBean modifyBean);

    void scrollToTop();

    void toast(String msg);
}
