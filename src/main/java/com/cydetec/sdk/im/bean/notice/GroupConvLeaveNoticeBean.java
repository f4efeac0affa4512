package com.cydetec.sdk.im.bean.notice;

import java.util.List;

/**
 * Notice: members left or were removed from a group.
 */
public class GroupConvLeaveNoticeBean {
    public long convId;
    public String operator;
    public List<String> delMembers;
    public String desc;
    public String conv_title;
}
