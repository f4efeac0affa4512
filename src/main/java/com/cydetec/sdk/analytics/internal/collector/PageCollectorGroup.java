package com.cydetec.sdk.analytics.internal.collector;

/**
 * The collectors of one page: its scroll views, AdapterViews and RecyclerViews. They report what
 * was seen when the page is left.
 */
public class PageCollectorGroup {
    public final String mPageId;
    public final ScrollViewCollectorManager mScrollViewCollectorManager = new ScrollViewCollectorManager();
    public final ListAdapterCollectorManager mListAdapterCollectorManager = new ListAdapterCollectorManager();
    public final RecyclerAdapterCollectorManager mRecyclerCollectorManager = new RecyclerAdapterCollectorManager();

    public PageCollectorGroup(String pageId) {
        mPageId = pageId;
    }

    public void beforeActivityLeave() {
        mScrollViewCollectorManager.beforeActivityLeave();
        mListAdapterCollectorManager.beforeActivityLeave();
        mRecyclerCollectorManager.beforeActivityLeave();
    }
}
