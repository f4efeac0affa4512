package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 同事/联系人一行(类型 0)：点击进入单聊
 */
public class OneLineListItem extends TwoLineListItem {
    private final ShortUserInfo mUserInfo;
    private final ContactsOperationCallback mCallback;
    private final String mTag;

    public OneLineListItem(ShortUserInfo userInfo, ContactsOperationCallback callback, String tag) {
        mUserInfo = userInfo;
        mCallback = callback;
        mTag = tag;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return TwoLineListItem.onCreateViewHolder(parent);
    }

    @Override
    public int getItemViewType() {
        return 0;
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
        return mUserInfo.org;
    }

    @Override
    protected void onClick(View view) {
        mCallback.goToUserChat(mUserInfo);
    }
}
