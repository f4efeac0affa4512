package com.cydetec.sdk.chatui.component.contacts.subscription.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 一个订阅号：点击进入其会话
 */
public class SubscriptionNormalListItem implements ISubscriptionListItem {
    private final AccountDetailInfo mAccount;
    private final ContactsOperationCallback mCallback;

    public SubscriptionNormalListItem(AccountDetailInfo account, ContactsOperationCallback callback) {
        mAccount = account;
        mCallback = callback;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_contacts_list_tag_child_item, parent, false)) {
        };
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object imageLoadTag) {
        View root = holder.itemView;
        ConvUiHelper.loadAvatar(root.getContext(), mAccount.avatar, (ImageView) root.findViewById(R.id.chatui_iv_contacts_avatar),
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        ((TextView) root.findViewById(R.id.chatui_tv_contacts_user_name)).setText(mAccount.name);
        ((TextView) root.findViewById(R.id.chatui_tv_contacts_org_name)).setText(mAccount.org_name);
        root.findViewById(R.id.chatui_ib_contacts_send_msg).setVisibility(View.GONE);
        root.findViewById(R.id.chatui_ib_contacts_call_phone).setVisibility(View.GONE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.goToUserChat(new ShortUserInfo(mAccount.buildUser()));
            }
        });
    }
}
