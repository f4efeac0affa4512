package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.CommonAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.CommonViewHolder;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * 标签成员列表：点击、长按交给 ItemClickListener
 */
public class LabelMemberAdapter extends CommonAdapter<ShortUserInfo> {
    private ItemClickListener mItemClickListener;

    public LabelMemberAdapter(Context context, List<ShortUserInfo> data) {
        super(context, data);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getDataCount() {
        return super.getDataCount();
    }

    @Override
    public CommonViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.createViewHolder(parent.getContext(), parent, R.layout.chatui_contacts_list_tag_child_item);
    }

    @Override
    public void bindData(CommonViewHolder holder, final int position) {
        final ShortUserInfo user = mData.get(position);
        ConvUiHelper.loadAvatar(mContext, user.avatar, (ImageView) holder.getView(R.id.chatui_iv_contacts_avatar),
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        ContactsUiHelper.setupUserName(user, (TextView) holder.getView(R.id.chatui_tv_contacts_user_name));
        ContactsUiHelper.setupOrgName(user, (TextView) holder.getView(R.id.chatui_tv_contacts_org_name));
        holder.getView(R.id.chatui_ib_contacts_send_msg).setVisibility(View.GONE);
        holder.getView(R.id.chatui_ib_contacts_call_phone).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(user, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemLongClick(user, position);
                }
                return true;
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(ShortUserInfo user, int pos);

        void onItemLongClick(ShortUserInfo user, int pos);
    }
}
