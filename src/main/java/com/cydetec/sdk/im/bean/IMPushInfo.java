package com.cydetec.sdk.im.bean;

/**
 * A message announced by an offline push, read from its scheme.
 */
public class IMPushInfo {
    public String from_ucid;
    public long conv_id;
    public int conv_type;
    public long msg_id;
    public long msg_local_id;
    public String redirect_url;
    public String redirect_scheme;
    public String house_info;
}
