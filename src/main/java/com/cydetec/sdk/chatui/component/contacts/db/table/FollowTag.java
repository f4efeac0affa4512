package com.cydetec.sdk.chatui.component.contacts.db.table;

/**
 * 关注标签表 follow_tag 的一行
 */
public class FollowTag {
    private int tagId;
    private String tag;
    private int count;

    public FollowTag(int tagId, String tag, int count) {
        this.tagId = tagId;
        this.tag = tag;
        this.count = count;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }
}
