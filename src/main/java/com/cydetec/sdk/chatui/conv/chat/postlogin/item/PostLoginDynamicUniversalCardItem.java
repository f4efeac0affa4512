/*
 * Defines a chat item of view type 330 whose card, once bound, sends taps on it to the login
 * screen. The static onCreateViewHolder inflates the card layout into a holder. onBindViewHolder
 * casts the holder it is given back to that type and calls bindView, which passes the item view
 * and the prompt text view to PostLoginHelper.setupView and then sets the click listener.
 */
package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.postlogin.PostLoginHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;

public class PostLoginDynamicUniversalCardItem implements IPostLoginChatItem {

    private final String TAG = "PostLoginDynamicUniversalCardItem";

    public PostLoginDynamicUniversalCardItem() {
    }

    @NonNull
    public static RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_chat_item_post_login_dynamic_universal_card, parent, false);

        // onBindViewHolder casts to this holder type, so it accepts only holders built by this
        // factory.
        return new PostLoginDynamicUniversalCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A holder made by another item's factory throws ClassCastException here.
        PostLoginDynamicUniversalCardViewHolder viewHolder = (PostLoginDynamicUniversalCardViewHolder) holder;
        viewHolder.bindView();

    }

    @Override
    public int getItemViewType() {
        return 330;
    }

    private static class PostLoginDynamicUniversalCardViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout mCardContentView;
        final TextView mCardPromptTextView;
        final TextView tvLogin;

        public PostLoginDynamicUniversalCardViewHolder(@NonNull View itemView) {
            super(itemView);

            mCardPromptTextView = ViewHelper.findView(itemView, R.id.tv_chat_card_tail);
            mCardContentView = ViewHelper.findView(itemView, R.id.chat_item_detail_container);
            tvLogin = ViewHelper.findView(itemView, R.id.chatui_tv_chat_card_login);
        }

        public void bindView() {
            // The context is taken at bind time and captured by the click listener below.
            Context context = mCardContentView.getContext();
            ChatContext chatContext = new ChatContext();
            chatContext.setConvBean(new ConvBean());
            PostLoginHelper.setupView(itemView, mCardPromptTextView);
            // Each bind sets a new listener, replacing the one from an earlier bind of the same
            // holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the analytics bridge returns 1 the tap is consumed and login is not
                    // started.
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }
                    ChatUiSdk.goToLogin(context);
                }
            });


        }
    }
}
