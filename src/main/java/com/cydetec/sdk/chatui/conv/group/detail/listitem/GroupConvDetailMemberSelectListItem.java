/*
 * Binds one group member's row in a RecyclerView of group details. A static factory inflates the
 * row layout into a ViewHolder, and each item instance fills it with the avatar, group nickname
 * and organisation name. The item uses the group configuration, the member's type and the
 * conversation to decide whether a send-message button appears. It registers itself as that
 * button's click handler, which opens a one-to-one chat through the contacts helper built in the
 * constructor.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class GroupConvDetailMemberSelectListItem implements IGroupConvDetailListItem, View.OnClickListener {
    private GroupConvConfig mGroupConvConfig;
    private ShortUserInfo mUserInfo;
    private ConvBean mConvBean;

    private Context mContext;
    private ContactsOperationCallbackImpl mContactsOperter;

    /**
     * Inflates the row with attachToRoot false, since RecyclerView attaches item views itself.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_item_group_conv_select_members, parent, false);
        RecyclerView.ViewHolder holder = new GroupConvDetailMemberSelectListItem.ViewHolder(view);
        return holder;
    }

    /**
     * The Activity is kept as the context and also handed to the contacts helper that later opens
     * the chat.
     */
    public GroupConvDetailMemberSelectListItem(Activity context, ShortUserInfo userInfo, GroupConvConfig groupConvConfig, ConvBean convBean) {
        mGroupConvConfig = groupConvConfig;
        mUserInfo = userInfo;
        mContext = context;
        mContactsOperter = new ContactsOperationCallbackImpl(context);
        mConvBean = convBean;
    }

    @Override
    public final int getItemViewType() {
        return 6;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast assumes the holder came from this class's onCreateViewHolder; any other holder
        // type throws ClassCastException.
        ViewHolder holder = (ViewHolder) h;
        final Context itemContext = holder.itemView.getContext();
        // Without a member nothing is bound, so the holder keeps whatever the previous binding
        // showed.
        if (mUserInfo == null) {
            return;
        }
        // The checkbox in the shared layout is always hidden for this item.
        holder.delSelected.setVisibility(View.GONE);
        ConvUiHelper.loadAvatar(itemContext, mUserInfo.avatar, holder.userAvatar, R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size, false);
        ContactsUiHelper.setupGroupNikeName(mGroupConvConfig, mUserInfo, holder.userName);
        ContactsUiHelper.setupOrgName(mUserInfo, holder.orgName);

        // Button visibility is only decided when a group configuration exists; with none, the
        // visibility and listener are left unchanged.
        if (mGroupConvConfig != null) {
            // Type 1 members need both the group-level canSpeakToBUser flag and a per-conversation
            // check for this ucid; if either fails, the button is hidden.
            if (mUserInfo.type == 1) {
                if (!mGroupConvConfig.canSpeakToBUser() || !ConvUtil.canSpeaker2User(mConvBean, mGroupConvConfig, mUserInfo.ucid)) {
                    holder.goToChatButton.setVisibility(View.GONE);
                } else {
                    holder.goToChatButton.setVisibility(View.VISIBLE);
                    holder.goToChatButton.setOnClickListener(this);
                }
            } else if (mUserInfo.type == 2) {
                if (!mGroupConvConfig.canSpeakToCUser()) {
                    holder.goToChatButton.setVisibility(View.GONE);
                } else {
                    holder.goToChatButton.setVisibility(View.VISIBLE);
                    holder.goToChatButton.setOnClickListener(this);
                }
            } else {
                holder.goToChatButton.setVisibility(View.VISIBLE);
                holder.goToChatButton.setOnClickListener(this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is consumed and no chat opens.
        if(1==AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // Only the send-message button is handled, matched by view id since this item is its
        // listener.
        if (v.getId() == R.id.chatui_ib_contacts_send_msg) {
            // 发起单聊
            mContactsOperter.goToUserChat(mUserInfo);
        }
    }

    /**
     * Caches the row's child views once per inflated layout, looked up by id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox delSelected;
        public ImageView userAvatar;
        public TextView userName;
        public TextView orgName;
        public ImageButton goToChatButton;

        public ViewHolder(View itemView) {
            super(itemView);
            delSelected = ViewHelper.findView(itemView, R.id.cb_select);
            userAvatar = ViewHelper.findView(itemView, R.id.iv_avatar);
            userName = ViewHelper.findView(itemView, R.id.tv_user_name);
            orgName = ViewHelper.findView(itemView, R.id.tv_org_name);
            goToChatButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
