package com.cydetec.common.dig.refer.event;

import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.dig.refer.page.PageClient;
import com.cydetec.common.dig.refer.page.PageUICode;

/**
 * A page view of the top page (PageUICode): post() records it in the page list, so the page's
 * later events find their refer. evt is a PvEvt id; without one (the page resumed) it records
 * nothing.
 */
public class PvEvent {
    private final String mPid;
    private final String mEvt;

    public PvEvent(String pid, String evt) {
        mPid = pid;
        mEvt = evt;
    }

    public void post() {
        DigPostItemData item = new DigPostItemData();
        item.setProductId(mPid);
        item.setEventId(mEvt);
        item.setUiCode(PageUICode.getDigUICode());
        item.setTime(String.valueOf(System.currentTimeMillis()));
        PageClient.collectAndAnalysisData(item);
    }
}
