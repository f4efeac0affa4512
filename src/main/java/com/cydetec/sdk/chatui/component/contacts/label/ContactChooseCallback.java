package com.cydetec.sdk.chatui.component.contacts.label;

import android.content.Context;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 标签成员的选择：选中/取消、是否单选、是否已选
 */
public interface ContactChooseCallback {
    void onContactSelectionStatusChanged(ShortUserInfo contact, boolean isAdd);

    boolean isContactSingleChoose();

    boolean isContactSelected(Object userId);

    /**
     * @return whether the choose mode may be switched
     */
    boolean changeChooseMode(Context context);
}
