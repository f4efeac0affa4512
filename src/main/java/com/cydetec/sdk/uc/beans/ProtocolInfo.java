package com.cydetec.sdk.uc.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A user agreement shown under a login form: its text, the linked parts of the text, and the
 * SDK's own agreement text.
 */
public class ProtocolInfo implements Serializable {
    public String protocol;
    public String sdkProtocol;
    public List<LinkInfo> links;

    public static class LinkInfo implements Serializable {
        public String text;
        public String url;
    }
}
