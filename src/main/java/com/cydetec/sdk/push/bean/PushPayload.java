package com.cydetec.sdk.push.bean;

/**
 * The JSON a vendor channel delivers in the older format. When pushInfo (a JSON object in a
 * string) parses, it describes the notification; otherwise title, content, type and data do.
 */
public class PushPayload {
    public String title;
    public String content;
    public String type;
    public String data;
    public String pushInfo;
    public String rpcid;
    public String soundName;
    public String executeUrl;
    public String channel;
    public String disableInnerPush;
    public long expire;
    public String unique_id;
    public String tts;
}
