package com.cydetec.sdk.chatui.component.contacts.bean;

import java.util.List;

/**
 * 联系人分组信息
 */
public class ContactGroupInfo {
    public String group_id;
    public String group_name;
    public boolean is_system_group_category;
    public int group_member_count;
    public List<String> group_member_list;
}
