package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.widget.TextView;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 子项显示与该联系人的会话时间信息
 */
public interface IConversationInfoCallback {
    void renderTimeSpan(ShortUserInfo userInfo, TextView tvSince, TextView tvLatest);
}
