package com.cydetec.sdk.im.bean;

/**
 * A voice call announced by an offline push, read from its scheme.
 */
public class IMCallPushInfo {
    public String called_ucid;
    public String calling_ucid;
    public String call_id;
    public int room_id;
    public String calling_avatar;
    public String calling_name;
    public String calling_type;
}
