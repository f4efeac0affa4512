package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.postlogin.PostLoginHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class PostLoginCardViewHolder extends RecyclerView.ViewHolder {
    /** Holder of the card rows shown before login: picture, title, sub title, price; a tap opens login. */
    final ImageView mImage;
    final TextView mTitle;
    final TextView mSubTitle;
    final TextView mPrice;
    final TextView mPrompt;

    PostLoginCardViewHolder(View itemView) {
        super(itemView);
        mImage = ViewHelper.findView(itemView, R.id.iv_post_login_card_image);
        mTitle = ViewHelper.findView(itemView, R.id.tv_post_login_card_title);
        mSubTitle = ViewHelper.findView(itemView, R.id.tv_post_login_card_sub_title);
        mPrice = ViewHelper.findView(itemView, R.id.tv_post_login_card_price);
        mPrompt = ViewHelper.findView(itemView, R.id.tv_chat_card_tail);
    }

    static PostLoginCardViewHolder create(ViewGroup parent) {
        return new PostLoginCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_chat_item_post_login_card, parent, false));
    }

    void bind(String imageUrl, CharSequence title, CharSequence subTitle, CharSequence price) {
        if (imageUrl == null) {
            mImage.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            CydetecImageLoader.loadCenterCrop(itemView.getContext(), imageUrl, R.drawable.chatui_default_image,
                    R.drawable.chatui_default_image, mImage);
        }
        mTitle.setText(title);
        mSubTitle.setText(subTitle);
        mPrice.setText(price);
        PostLoginHelper.setupView(itemView, mPrompt);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.goToLogin(v.getContext());
            }
        });
    }
}
