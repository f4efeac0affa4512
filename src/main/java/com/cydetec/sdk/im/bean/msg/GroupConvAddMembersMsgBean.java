package com.cydetec.sdk.im.bean.msg;

import java.util.List;

/**
 * Content of a group message: members were added.
 */
public class GroupConvAddMembersMsgBean {
    public String operator;
    public List<String> addMembers;
    public String desc;
}
