/*
 * Holds one contact group's id, name, member count, category name and system-category flag, and
 * stores the member id list as one JSON string so it fits a flat table row. The constructor and
 * setMembers turn the list into JSON through JsonUtil, and getMembers parses that string back into
 * a list each time it is called.
 */
package com.cydetec.sdk.chatui.component.contacts.db.table;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.sdk.chatui.util.JsonUtil;

import java.util.List;

/**
 * 联系人分组表对应的类，主要是一些键值对
 */
public class ContractGroup {
    private String groupId;
    private String groupName;
    private int memberCount;
    private String groupCategoryName;
    private boolean isSystemGroupCategory;
    /**
     * Holds the JSON text of the member list, not the list itself. Anything written to this public
     * field directly must be JSON that getMembers can parse as a list of strings.
     */
    public String members;

    public ContractGroup(String groupId, String groupName, int memberCount,
                         String groupCategoryName, boolean isSystemGroupCategory, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.memberCount = memberCount;
        this.groupCategoryName = groupCategoryName;
        this.isSystemGroupCategory = isSystemGroupCategory;
        this.members = JsonUtil.toJson(members);
    }

    /**
     * Leaves every field at its default, so members stays null and getMembers returns null until
     * setMembers is called or the field is assigned.
     */
    public ContractGroup() {

    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getGroupCategoryName() {
        return groupCategoryName;
    }

    public void setGroupCategoryName(String groupCategoryName) {
        this.groupCategoryName = groupCategoryName;
    }

    public boolean getIsSystemGroupCategory() {
        return isSystemGroupCategory;
    }

    public void setIsSystemGroupCategory(boolean isSystemGroupCategory) {
        this.isSystemGroupCategory = isSystemGroupCategory;
    }

    public void setMembers(List<String> members) {
        this.members = JsonUtil.toJson(members);
    }

    /**
     * Builds a new list on every call, so changes to the returned list are not written back. A
     * null or empty members string gives null, not an empty list.
     */
    public List<String> getMembers() {
        return !TextUtils.isEmpty(members)
                ? JsonUtil.fromJson(members, new TypeToken<List<String>>() {
        }.getType()) : null;
    }

}
