package com.cydetec.sdk.push.bean;

/**
 * The JSON a vendor channel delivers in the new, short-keyed format; a non-empty t (the title)
 * marks it. With np set the push is only a pointer and its payload is fetched from the push
 * backend by id.
 */
public class NewPushPayload {
    /** title */
    public String t;
    /** description */
    public String d;
    /** icon */
    public String i;
    /** action url */
    public String u;
    /** open type: "default" or "alert" show a notification, anything else is passed through */
    public String o;
    /** rpcid */
    public String r;
    /** sound name */
    public String s;
    /** execute url */
    public String e;
    /** channel, the JSON of a NoticeChannel */
    public String c;
    /** unique id */
    public String id;
    public String tts;
    /** payload to be fetched */
    public boolean np;

    public NewPushBean buildNewPushBean() {
        return new NewPushBean(i, t, d, u, o, r, s, e, c, id, tts, np);
    }
}
