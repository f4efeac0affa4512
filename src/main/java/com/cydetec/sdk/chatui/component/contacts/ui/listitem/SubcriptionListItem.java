package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * 公众号(订阅号)一行：头像、名字，点击进入会话
 */
public class SubcriptionListItem implements IContactListItem {

    private final AccountDetailInfo mAccount;
    private ContactsOperationCallback mCallback;

    public SubcriptionListItem(AccountDetailInfo account, ContactsOperationCallback callback) {
        mAccount = account;
        this.mCallback = callback;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        boolean hasCachedView = false;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.chatui_contacts_list_tag_child_item,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            hasCachedView = true;
        }
        final Context context = convertView.getContext();
        ConvUiHelper.loadAvatar(
                context,
                mAccount.avatar,
                viewHolder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size, hasCachedView);
        viewHolder.userNameTextView.setText(mAccount.name);
        // A new listener is set on each bind so a recycled row opens this item's group chat.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;
                mCallback.goToUserChat(new ShortUserInfo(mAccount.buildUser()));
            }
        });
        // The chat button is hidden because the whole row opens the chat.
        viewHolder.goToChatButton.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getItemType() {
        // Same layout as the group row.
        return 3;
    }

    @Override
    public String getGroupItemName() {
        return null;
    }

    @Override
    public String toString() {
        return "SubcriptionListItem{" +
                "mAccount=" + mAccount +
                '}';
    }

    private static class ViewHolder {
        final View rootView;
        final ImageView avatarImageView;

        final TextView userNameTextView;
        final ImageButton goToChatButton;

        private ViewHolder(View rootView) {
            this.rootView = rootView;
            avatarImageView = (ImageView) ViewHelper.findView(rootView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = (TextView) ViewHelper.findView(rootView, R.id.chatui_tv_contacts_user_name);
            TextView orgNameTextView;
            ImageButton callPhoneButton;
            goToChatButton = (ImageButton) ViewHelper.findView(rootView, R.id.chatui_ib_contacts_send_msg);
            orgNameTextView = (TextView) ViewHelper.findView(rootView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = (ImageButton) ViewHelper.findView(rootView, R.id.chatui_ib_contacts_call_phone);
            // The org name and call views are hidden once when the holder is built and never shown
            // again, because recycled group rows keep the hidden state.
            orgNameTextView.setVisibility(View.GONE);
            callPhoneButton.setVisibility(View.GONE);


        }
    }
}
