package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 公众号搜索结果(类型 2)：点击进入公众号会话
 */
public class OfficialAccountOneLineListItem extends TwoLineListItem {
    private final AccountDetailInfo mAccount;
    private final ContactsOperationCallback mCallback;
    private final String mTag;

    public OfficialAccountOneLineListItem(AccountDetailInfo account, ContactsOperationCallback callback, String tag) {
        mAccount = account;
        mCallback = callback;
        mTag = tag;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return TwoLineListItem.onCreateViewHolder(parent);
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    protected String getAvatar() {
        return mAccount.avatar;
    }

    @Override
    protected String getTitle() {
        return mAccount.name;
    }

    @Override
    protected String getSubTitle() {
        return mAccount.org_name;
    }

    @Override
    protected void onClick(View view) {
        mCallback.goToUserChat(new ShortUserInfo(mAccount.buildUser()));
    }
}
