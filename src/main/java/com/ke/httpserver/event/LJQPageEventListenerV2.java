package com.ke.httpserver.event;

/**
 * A page event listener that is also told when the whole app goes to the background or comes back.
 */
public interface LJQPageEventListenerV2 extends LJQPageEventListener {

    void onAppForOrBackChanged(boolean isBackground);
}
