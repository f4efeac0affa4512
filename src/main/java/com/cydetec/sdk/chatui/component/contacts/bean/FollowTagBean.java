package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.chatui.component.contacts.db.table.FollowTag;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注标签及其下的用户
 */
public class FollowTagBean {
    public int tagId;
    public String tag;
    public List<ShortUserInfo> users = new ArrayList<>();

    public FollowTagBean() {
    }

    public FollowTagBean(FollowTag followTag) {
        this.tagId = followTag.getTagId();
        this.tag = followTag.getTag();
    }
}
