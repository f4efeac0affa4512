package com.cydetec.sdk.chatui.component.contacts.bean;

public class CreateContractGroupResult {
    public String group_id;
    public String group_name;
    public boolean is_system_group_category;
}
