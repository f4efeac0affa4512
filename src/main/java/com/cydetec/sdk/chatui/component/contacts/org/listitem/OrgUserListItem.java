package com.cydetec.sdk.chatui.component.contacts.org.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 组织下的一个成员：点击看详情，按钮发消息/打电话
 */
public class OrgUserListItem implements IOrgListItem {
    private final ShortUserInfo mUserInfo;
    private final ContactsOperationCallback mCallback;

    public OrgUserListItem(ShortUserInfo userInfo, ContactsOperationCallback callback) {
        mUserInfo = userInfo;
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
        ConvUiHelper.loadAvatar(root.getContext(), mUserInfo.avatar, (ImageView) root.findViewById(R.id.chatui_iv_contacts_avatar),
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        ContactsUiHelper.setupUserName(mUserInfo, (TextView) root.findViewById(R.id.chatui_tv_contacts_user_name));
        ContactsUiHelper.setupOrgName(mUserInfo, (TextView) root.findViewById(R.id.chatui_tv_contacts_org_name));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.goToUserDetail(mUserInfo);
            }
        });
        root.findViewById(R.id.chatui_ib_contacts_send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.goToUserChat(mUserInfo);
            }
        });
        root.findViewById(R.id.chatui_ib_contacts_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.makePhoneCall(mUserInfo);
            }
        });
    }
}
