package com.cydetec.sdk.im.bean.msg;

import java.util.List;

/**
 * Content of a group message: members left or were removed.
 */
public class GroupConvLeaveMsgBean {
    public String operator;
    public List<String> delMembers;
    public String desc;
    public String conv_title;
}
