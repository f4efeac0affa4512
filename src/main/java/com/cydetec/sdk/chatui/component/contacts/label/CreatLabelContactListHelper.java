package com.cydetec.sdk.chatui.component.contacts.label;

import com.cydetec.sdk.chatui.conv.group.create.contacts.CreateGroupContactsListHelper;

/**
 * 选标签成员的"最近联系人"分组，与建群的同一构造
 */
public class CreatLabelContactListHelper extends CreateGroupContactsListHelper {
}
