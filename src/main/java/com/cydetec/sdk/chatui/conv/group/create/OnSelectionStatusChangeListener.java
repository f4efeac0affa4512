package com.cydetec.sdk.chatui.conv.group.create;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

public interface OnSelectionStatusChangeListener {
    /**
     * A member was picked or dropped. selType tells where: 1 from the contacts list, 2 from search
     * results, 3 a sync from another list.
     */
    void onSelectionStatusChanged(ShortUserInfo shortUserInfo, boolean isSelected, int selType);
}
