package com.cydetec.sdk.chatui.component.contacts.search;

/**
 * 一次搜索的上下文：当前关键字，列表项据此高亮
 */
public class SearchContext {
    private String mSearchKeyword;

    public String getSearchKeyword() {
        return mSearchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        mSearchKeyword = searchKeyword;
    }
}
