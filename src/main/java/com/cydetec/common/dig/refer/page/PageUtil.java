package com.cydetec.common.dig.refer.page;

import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.dig.refer.evtid.PvEvt;

/**
 * Kinds of records in the page list.
 */
public class PageUtil {

    static boolean isPvCreate(DigPostItemData item) {
        return PvEvt.PV_ON_CREATE.equals(item.getEventId());
    }

    static boolean isPvNewIntent(DigPostItemData item) {
        return PvEvt.PV_ON_NEW_INTENT.equals(item.getEventId());
    }

    /**
     * A click: an event whose name ends with "Click" (e.g. "Module_Click", "AllTrackClick").
     */
    static boolean isClickEvent(DigPostItemData item) {
        return item.event != null && item.event.endsWith("Click");
    }

    /**
     * The most recent click recorded on the page, or null (also for a null page).
     */
    public static DigPostItemData parseLastClick(PageItem pageItem) {
        if (pageItem == null) {
            return null;
        }
        synchronized (pageItem.list) {
            for (DigPostItemData item : pageItem.list) {
                if (isClickEvent(item)) {
                    return item;
                }
            }
        }
        return null;
    }
}
