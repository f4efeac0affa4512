package com.cydetec.sdk.chatui.component.contacts.bean;

import java.util.Map;

public class FollowStatusResult {
    public Map<String, Boolean> follow;
}
