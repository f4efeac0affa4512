package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 群聊搜索结果：点击进入群聊
 */
public class GroupTwoLineItem extends TwoLineListItem {
    private final ConvBean mConvBean;
    private final ContactsOperationCallback mCallback;
    private final String mTag;

    public GroupTwoLineItem(ConvBean convBean, ContactsOperationCallback callback, String tag) {
        mConvBean = convBean;
        mCallback = callback;
        mTag = tag;
    }

    @Override
    protected String getAvatar() {
        return mConvBean.avatarUrl;
    }

    @Override
    protected String getTitle() {
        return mConvBean.name;
    }

    @Override
    protected String getSubTitle() {
        return mConvBean.additionalInfo;
    }

    @Override
    protected void onClick(View view) {
        mCallback.goToGroupChat(mConvBean);
    }
}
