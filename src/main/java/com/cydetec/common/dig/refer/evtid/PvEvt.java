package com.cydetec.common.dig.refer.evtid;

/**
 * Event ids of the page views that the lifecycle callback records in the page list (they stay on
 * the device).
 */
public class PvEvt {
    /**
     * A page comes on top: a new page is pushed, referring to the page that was on top.
     */
    public static final String PV_ON_CREATE = "pv_on_create";
    /**
     * A page on the stack is brought back by a new intent: it takes the page on top as its refer.
     */
    public static final String PV_ON_NEW_INTENT = "pv_on_new_intent";
}
