package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a group invitation card: the group, who shares it, and the signature of the share.
 */
public class GroupInvitationCardMsgBean {
    public long convId;
    public String name;
    public String avatar;
    public String content;
    public String desc;
    public String shareUcid;
    public String sign;
    public long ts;
}
