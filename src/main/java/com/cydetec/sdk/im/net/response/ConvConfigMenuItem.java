package com.cydetec.sdk.im.net.response;

/**
 * An entry of a conversation's settings menu.
 */
public class ConvConfigMenuItem {
    public String title;
    public String summary;
    public String jump_scheme;
    public String eventid;
}
