/*
 * Renders one group member as a RecyclerView row with avatar, group nickname, an optional
 * organization name and call button, and a chat button. The constructor decides once whether
 * chatting with this member is allowed, using the member type and the group config.
 * onBindViewHolder applies that decision and the page switch to the row, and registers the item
 * itself as click listener. onClick then sends taps on the call or chat button to the shared
 * ContactsOperationCallback, and onViewRecycled clears the listeners so a reused row stops calling
 * back into this item.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class GroupConvMoreMembersSearchItem implements IGroupConvDetailListItem, View.OnClickListener {
    private final ShortUserInfo mUserInfo;
    private final ContactsOperationCallback mCallback;
    private final boolean mShowPhoneDail;
    /**
     * Fixed at construction; stays false when the group config is null or the member type is
     * neither 1 nor 2.
     */
    private boolean mCanSpeakToPeople;
    private GroupConvConfig mGroupConvConfig;

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chatui_item_group_more_member, parent, false);

        return new ViewHolder(rootView);
    }

    public GroupConvMoreMembersSearchItem(ShortUserInfo userInfo,
                                          ContactsOperationCallback callback,
                                          boolean showPhoneDail,
                                          GroupConvConfig mGroupConvConfig,
                                          ConvBean mConvBean) {
        // The user info must be present; toString and the bind path read its fields with no null
        // checks.
        Objects.requireNonNull(userInfo);
        this.mGroupConvConfig=mGroupConvConfig;
        if (mGroupConvConfig!=null){
            // Type 1 members need both the group-wide permission and the per-conversation check in
            // ConvUtil; type 2 members need only canSpeakToCUser.
            if (userInfo.type == 1 && mGroupConvConfig.canSpeakToBUser() && ConvUtil.canSpeaker2User(mConvBean, mGroupConvConfig, userInfo.ucid)) {
                mCanSpeakToPeople = true;
            }
            if (userInfo.type == 2 && mGroupConvConfig.canSpeakToCUser()) {
                mCanSpeakToPeople = true;
            }
        }
        mShowPhoneDail = showPhoneDail;
        mUserInfo = userInfo;
        mCallback = callback;
    }

    @Override
    public String toString() {
        return StringUtil.format("User: name=%s, ucid=%s, org=%s", mUserInfo.name, mUserInfo.ucid, mUserInfo.org);
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge consumes the click, so neither callback
        // runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        int id = v.getId();
        if (id == R.id.chatui_ib_contacts_call_phone) {
            mCallback.makePhoneCall(mUserInfo);
        } else if (id == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToUserChat(mUserInfo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder h = (ViewHolder) holder;
        ContactsUiHelper.setupGroupNikeName(mGroupConvConfig,mUserInfo,h.userNameTextView);

        // The switch defaults to true when the page config has no value; together with
        // mShowPhoneDail it decides whether the org name and call button appear.
        boolean showCallButton=ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.group.capable_of_modify_group.boolean", true);

        if (showCallButton && mShowPhoneDail) {
            ContactsUiHelper.setupOrgName(mUserInfo, h.orgNameTextView);
            h.callPhoneButton.setOnClickListener(this);
            // The listener is attached either way, but the button is only visible when the member
            // has a phone number.
            h.callPhoneButton.setVisibility(ContactsUtil.hasPhoneNumber(mUserInfo) ? View.VISIBLE : View.GONE);
        } else {
            h.orgNameTextView.setVisibility(View.GONE);
            h.callPhoneButton.setVisibility(View.GONE);
        }
        // Visibility is set in both branches because holders are reused; a row bound earlier for
        // another member could otherwise keep its chat button shown.
        if (!mCanSpeakToPeople) {
            h.goToChatButton.setVisibility(View.GONE);
        } else {
            h.goToChatButton.setOnClickListener(this);
            h.goToChatButton.setVisibility(View.VISIBLE);
        }
        // 设置好友头像
        ConvUiHelper.loadAvatar(h.avatarImageView.getContext(), mUserInfo.avatar, h.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ViewHolder h = (ViewHolder) holder;
        // Clears every listener on the holder, including views this item never sets, so a recycled
        // holder cannot route clicks to a stale item.
        h.rootView.setOnClickListener(null);
        h.avatarImageView.setOnClickListener(null);
        h.userNameTextView.setOnClickListener(null);
        h.orgNameTextView.setOnClickListener(null);
        h.callPhoneButton.setOnClickListener(null);
        h.goToChatButton.setOnClickListener(null);
    }


    @Override
    public int getItemViewType() {
        // Row type code for this item; the header and role container items here use 4 and 5.
        return 3;
    }

    /**
     * Looks up the row's child views once so each bind only updates them.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final ImageButton callPhoneButton;
        final ImageButton goToChatButton;

        private ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            avatarImageView = ViewHelper.findView(rootView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = ViewHelper.findView(rootView, R.id.chatui_ib_contacts_call_phone);
            goToChatButton = ViewHelper.findView(rootView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
