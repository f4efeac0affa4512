package com.cydetec.sdk.push.bean;

/**
 * The payload the push backend returns for a push sent as a pointer: an action url, or push_data
 * of the given type.
 */
public class PushPayloadResponse {
    public String action_url;
    public String type;
    public String push_data;
}
