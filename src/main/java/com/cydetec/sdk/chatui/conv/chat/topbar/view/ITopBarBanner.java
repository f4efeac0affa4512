package com.cydetec.sdk.chatui.conv.chat.topbar.view;

public interface ITopBarBanner {
    /** What a top-bar item asks of the bar that shows it. */
    void onCloseTopBarItem(String itemId, int position, boolean isRelated);

    /** itemType 2 opens the url as a VR page; other types go through the url scheme handler. */
    void onTopBarItemClick(String itemId, String url, int itemType);

    void onNativeTipBarClick(String itemId);

    boolean canItemScroll();

    /** Items report their measured height so all pages share the tallest. */
    void setItemHeight(int height);
}
