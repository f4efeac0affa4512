package com.cydetec.sdk.chatui.component.usercard;

import androidx.fragment.app.FragmentActivity;

/**
 * 名片页各 fragment 对名片的操作
 */
public interface UserCardOperateCallback {
    void onEditIntroduce(String introduce);

    void onEditPhone(String phone);

    void onEditWeChat(String weChat);

    /**
     * @return whether the card was changed since the last resetEdit
     */
    boolean isEdit();

    void resetEdit();

    /**
     * @return whether the page was opened from a conversation (and can send the card to it)
     */
    boolean isFromIM();

    void saveUserCard(FragmentActivity activity, boolean isCreate, boolean needSend);

    void switchToMyUserCard();
}
