package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class TopBarCardViewHolder extends TopBarBaseViewHolder {
    /** Holder of the card pages (ui types 0, 2 and 3): icon, title, sub title, button and close icon. */
    public final ImageView mIcon;
    public final TextView mTitle;
    public final TextView mSubTitle;
    public final TextView mButton;
    public final ImageView mClose;

    public TopBarCardViewHolder(View itemView) {
        super(itemView);
        mIcon = ViewHelper.findView(itemView, R.id.iv_chat_top_bar_icon);
        mTitle = ViewHelper.findView(itemView, R.id.tv_chat_top_bar_title);
        mSubTitle = ViewHelper.findView(itemView, R.id.tv_chat_top_bar_sub_title);
        mButton = ViewHelper.findView(itemView, R.id.tv_chat_top_bar_button);
        mClose = ViewHelper.findView(itemView, R.id.iv_chat_top_bar_close);
    }

    static TopBarCardViewHolder create(android.view.ViewGroup parent) {
        return new TopBarCardViewHolder(android.view.LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_chat_top_bar_card_item, parent, false));
    }

    /** Binds the parts of a card page; a tap opens the item's url, the close icon closes the item. */
    void bind(final TopBarBaseItem item, String icon, String title, String subTitle, String button, final int itemType) {
        if (android.text.TextUtils.isEmpty(icon)) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(mIcon.getContext()).load(icon).into(mIcon);
        }
        mTitle.setText(title);
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(android.text.TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        mButton.setText(button);
        mButton.setVisibility(android.text.TextUtils.isEmpty(button) ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.mCallback != null) {
                    item.mCallback.onTopBarItemClick(item.mItem.id, item.mItem.url, itemType);
                }
            }
        });
        mClose.setVisibility(item.mItem.canClose ? View.VISIBLE : View.GONE);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.mCallback != null) {
                    item.mCallback.onCloseTopBarItem(item.mItem.id, getAdapterPosition(), item.mItem.isRelated);
                }
            }
        });
    }
}
