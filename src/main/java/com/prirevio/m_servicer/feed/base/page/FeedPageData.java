/*
 * Stores pages of feed beans, treating two beans as the same order when both their service order
 * code and order code match, and updating a match through the bean's own copy.
 */
package com.prirevio.m_servicer.feed.base.page;

import com.prirevio.m_servicer.bean.FeedBean;

public class FeedPageData extends PageData<FeedBean> {

    @Override
    boolean equal(FeedBean eachBean, FeedBean targetBean) {
        boolean result = eachBean.getServiceOrderCode().equals(targetBean.getServiceOrderCode()) &&
                eachBean.getOrderCode().equals(targetBean.getOrderCode());
        return result;
    }

    @Override
    void copy(FeedBean eachBean, FeedBean targetBean) {
        eachBean.copy(targetBean);
    }
}
