/*
 * Shows one group conversation as a childless top-level row of the contacts list, reusing the
 * contact child-row layout. getView loads the group's avatar and name from the ConvBean. It also
 * makes the whole row open the group chat through ContactsOperationCallback. The holder hides the
 * org name, call button and chat button that the shared layout provides.
 */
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
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.List;

public class GroupListItem implements IContactListItem {

    private final ConvBean mConvBean;
    /**
     * Must be non-null by the time the row is tapped, since the click handler calls it without a
     * check.
     */
    private ContactsOperationCallback mCallback;

    public GroupListItem(ConvBean convBean, ContactsOperationCallback callback) {
        mConvBean = convBean;
        this.mCallback = callback;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // True for recycled rows. The flag is passed to loadAvatar together with the reused avatar
        // ImageView.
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
                mConvBean.avatarUrl,
                viewHolder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size, hasCachedView);
        viewHolder.userNameTextView.setText(mConvBean.name);
        // A new listener is set on every bind, so a recycled row opens this item's conversation
        // rather than the previous one's.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 1 means the analytics bridge consumed the click and the group chat
                // is not opened.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;
                mCallback.goToGroupChat(mConvBean);
            }
        });
        // Hidden on every bind; the row's own click takes the place of the chat button.
        viewHolder.goToChatButton.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        // With 0 children the adapter must not call getChild or getChildren, which both throw.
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
        // Same item type as ContactUserChildBridgeItem, which also inflates
        // chatui_contacts_list_tag_child_item.
        return 3;
    }

    @Override
    public String getGroupItemName() {
        return null;
    }

    @Override
    public String toString() {
        return "GroupListItem{" +
                "mConvBean=" + mConvBean +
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
            // The org name and call button are looked up only to hide them once, when the row is
            // created. getView never makes them visible again.
            TextView orgNameTextView;
            ImageButton callPhoneButton;
            goToChatButton = (ImageButton) ViewHelper.findView(rootView, R.id.chatui_ib_contacts_send_msg);
            orgNameTextView = (TextView) ViewHelper.findView(rootView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = (ImageButton) ViewHelper.findView(rootView, R.id.chatui_ib_contacts_call_phone);
            orgNameTextView.setVisibility(View.GONE);
            callPhoneButton.setVisibility(View.GONE);


        }
    }
}
