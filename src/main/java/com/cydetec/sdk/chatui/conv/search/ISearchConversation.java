package com.cydetec.sdk.chatui.conv.search;

public interface ISearchConversation {
    /** A page that searches the conversations for a keyword. */
    void performSearch(String searchKeyword);

    void clearSearchResult();
}
