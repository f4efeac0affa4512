/*
 * Plain data holder pairing one group member with the group's configuration, plus mutable
 * selection and filter-visibility flags for a member-removal list; isFileterShowing starts true.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class GroupConvDelMembersItem {
    public ShortUserInfo userInfo;
    public GroupConvConfig mGroupConvConfig;
    public boolean isSelected;
    public boolean isFileterShowing = true;

    public GroupConvDelMembersItem(GroupConvConfig groupConvConfig, ShortUserInfo userInfo) {
        this.userInfo = userInfo;
        this.mGroupConvConfig = groupConvConfig;
    }
}
