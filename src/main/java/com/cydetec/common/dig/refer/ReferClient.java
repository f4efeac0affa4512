package com.cydetec.common.dig.refer;

import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.dig.refer.page.PageClient;
import com.cydetec.common.dig.refer.page.PageUtil;

/**
 * Finds where a page came from.
 */
public class ReferClient {

    /**
     * The last click on the page that was on top when the page of uiCode was opened (the click
     * that led there), or null.
     */
    public static DigPostItemData getRefClick(String uiCode) {
        return PageUtil.parseLastClick(PageClient.findRefPage(uiCode));
    }
}
