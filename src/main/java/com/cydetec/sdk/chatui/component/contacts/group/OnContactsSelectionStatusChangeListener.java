package com.cydetec.sdk.chatui.component.contacts.group;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 选择联系人列表的勾选状态
 */
public interface OnContactsSelectionStatusChangeListener {
    /**
     * @return false when the change is refused (e.g. the selection is full)
     */
    boolean onSelectionStatusChanged(ShortUserInfo user, boolean curSelectedStatus);

    boolean isUserSelected(String ucid);
}
