package com.cydetec.sdk.chatui.component.contacts.bean;

import java.util.List;

public class FollowTagListResult {
    public List<FollowTagInfo> list;
}
