/*
 * Paging rules where pages are numbered from 1, every request asks for the full page size, and the
 * next index is the current one plus one.
 */
package com.prirevio.m_servicer.feed.base.page;

public abstract class FeedPageImpl extends IFeedPage {

    @Override
    protected int getStartPageIndex() {
        return 1;
    }

    @Override
    protected int handlePage(int currPageIndex,int pageSize) {
        return pageSize;
    }

    @Override
    public int handlePageIndex(int currPageIndex, int pageSize) {
        return currPageIndex + 1;
    }

}
