package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 关注/通讯录联系人一项：副标题为来源
 */
public class MyFollowingTwoLineItem extends TwoLineListItem {
    private final ShortUserInfo mUserInfo;
    private final String mSource;
    private final ContactsOperationCallback mCallback;
    private final String mTag;

    public MyFollowingTwoLineItem(ShortUserInfo userInfo, String source, ContactsOperationCallback callback, String tag) {
        mUserInfo = userInfo;
        mSource = source;
        mCallback = callback;
        mTag = tag;
    }

    @Override
    protected String getAvatar() {
        return mUserInfo.avatar;
    }

    @Override
    protected String getTitle() {
        return mUserInfo.remark != null && !mUserInfo.remark.isEmpty() ? mUserInfo.remark : mUserInfo.name;
    }

    @Override
    protected String getSubTitle() {
        return mSource;
    }

    @Override
    protected void onClick(View view) {
        mCallback.goToUserChat(mUserInfo);
    }
}
