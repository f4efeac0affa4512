package com.cydetec.sdk.chatui.util.action;

/** Told when the IM screen in front changes. */
public interface IActionInIM {
    void onPageChanged(PageInfo lastPage, PageInfo currentPage);
}
