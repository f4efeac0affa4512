package com.cydetec.lib.network.event;

/**
 * Posted by {@link com.cydetec.lib.network.ui.SecurityDialog} when it closes: "1" re-sends the
 * request, "2" closes the page that made it; null or any other value only delivers the answer.
 */
public class SecurityResultEvent {

    public String result;

    public SecurityResultEvent(String result) {
        this.result = result;
    }
}
