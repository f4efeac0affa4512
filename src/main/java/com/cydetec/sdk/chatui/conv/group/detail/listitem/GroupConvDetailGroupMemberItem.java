package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class GroupConvDetailGroupMemberItem implements IGroupConvDetailListItem {
    /** A member cell of the group detail grid: avatar and group nick name; a tap opens the member's profile. */
    private final ShortUserInfo mUserInfo;
    private final GroupConvConfig mGroupConvConfig;
    private final String mUserProfileUrl;
    private final ConvBean mConvBean;

    public GroupConvDetailGroupMemberItem(ShortUserInfo userInfo, GroupConvConfig groupConvConfig, String userProfileUrl, ConvBean convBean) {
        mUserInfo = userInfo;
        mGroupConvConfig = groupConvConfig;
        mUserProfileUrl = userProfileUrl;
        mConvBean = convBean;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_item_group_conv_detail_member, parent, false));
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        ViewHolder holder = (ViewHolder) h;
        final Context context = holder.itemView.getContext();
        ConvUiHelper.loadAvatar(context, mUserInfo.avatar, holder.avatar, R.dimen.chatui_chat_avatar_size,
                R.dimen.chatui_chat_avatar_size, false);
        ContactsUiHelper.setupGroupNikeName(mGroupConvConfig, mUserInfo, holder.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(context, mUserInfo.ucid, mUserInfo.type);
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = ViewHelper.findView(itemView, R.id.iv_avatar);
            name = ViewHelper.findView(itemView, R.id.tv_user_name);
        }
    }
}
