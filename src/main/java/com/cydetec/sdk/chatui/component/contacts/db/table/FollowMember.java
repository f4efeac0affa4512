package com.cydetec.sdk.chatui.component.contacts.db.table;

/**
 * 关注成员表 follow_member 的一行：某标签下关注的用户
 */
public class FollowMember {
    private int tagId;
    private String ucid;

    public FollowMember(int tagId, String ucid) {
        this.tagId = tagId;
        this.ucid = ucid;
    }

    public int getTagId() {
        return tagId;
    }

    public String getUcid() {
        return ucid;
    }
}
