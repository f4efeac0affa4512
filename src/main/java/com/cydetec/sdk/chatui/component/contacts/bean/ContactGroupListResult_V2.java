package com.cydetec.sdk.chatui.component.contacts.bean;

import java.util.List;

public class ContactGroupListResult_V2 {
    public List<ContactGroupInfo> groupList;
}
