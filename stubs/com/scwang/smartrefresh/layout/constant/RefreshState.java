// Stand-in for SmartRefreshLayout 1.x (not served): the states the app reads. See SmartRefreshLayout.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false, false),
    Refreshing(true, false),
    Loading(false, true);

    public final boolean isHeader;
    public final boolean isFooter;
    /** A header refresh or a footer load is running. */
    public final boolean isOpening;

    RefreshState(boolean header, boolean footer) {
        isHeader = header;
        isFooter = footer;
        isOpening = header || footer;
    }
}
