package com.prirevio.m_servicer.feed.base.page;

import com.prirevio.m_servicer.feed.viewmodel.AbsViewModel;

/**
 * Paging of a feed: a refresh loads the start page, a load-more the page after the current one.
 * The current page index moves to the requested one when its load is reported finished.
 */
public abstract class IFeedPage {
    private int mCurrPageIndex = getStartPageIndex();
    private int mLoadingPageIndex = mCurrPageIndex;
    protected int mPageSize = AbsViewModel.pageSize;

    protected abstract int getStartPageIndex();

    /** The number of items to ask for when loading the page after currPageIndex. */
    protected abstract int handlePage(int currPageIndex, int pageSize);

    /** The index of the page after currPageIndex. */
    public abstract int handlePageIndex(int currPageIndex, int pageSize);

    public abstract void load(int pageIndex, int pageSize);

    public void loadPage(boolean refresh) {
        mLoadingPageIndex = refresh ? getStartPageIndex() : handlePageIndex(mCurrPageIndex, mPageSize);
        load(mLoadingPageIndex, handlePage(mCurrPageIndex, mPageSize));
    }

    public void finishLoad(boolean success) {
        if (success) {
            mCurrPageIndex = mLoadingPageIndex;
        }
    }

    public int getCurrPageIndex() {
        return mCurrPageIndex;
    }
}
