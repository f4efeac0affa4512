package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class ConvItemViewHolder extends RecyclerView.ViewHolder {
    /** Row of one conversation, or of a fold group, in the conversation list. */
    public final ImageView mAvatarView;
    public final TextView mTitleView;
    public final TextView mContentView;
    public final TextView mTimeView;
    public final TextView mUnreadView;
    public final ImageView mDisturbView;

    public ConvItemViewHolder(View itemView) {
        super(itemView);
        mAvatarView = ViewHelper.findView(itemView, R.id.chatui_conv_item_avatar);
        mTitleView = ViewHelper.findView(itemView, R.id.chatui_conv_item_title);
        mContentView = ViewHelper.findView(itemView, R.id.chatui_conv_item_content);
        mTimeView = ViewHelper.findView(itemView, R.id.chatui_conv_item_time);
        mUnreadView = ViewHelper.findView(itemView, R.id.chatui_conv_item_unread);
        mDisturbView = ViewHelper.findView(itemView, R.id.chatui_conv_item_disturb);
    }
}
