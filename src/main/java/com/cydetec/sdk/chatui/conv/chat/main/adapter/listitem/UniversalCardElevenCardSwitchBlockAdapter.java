/*
 * RecyclerView adapter for a row of selectable blocks in a card: each item shows optional text and
 * an optional circular icon. The colors and icon depend on whether the item's status marks it as
 * selected. Taps are handed to an optional OnItemClickListener with the bound position and item.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardBlockItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UniversalCardElevenCardSwitchBlockAdapter extends RecyclerView.Adapter<UniversalCardElevenCardSwitchBlockAdapter.ItemHolder> {

    private final Context mContext;
    /**
     * The adapter owns this list. setItems copies into it, while getItems returns the live list,
     * so callers that change it must notify the adapter themselves.
     */
    private final List<CardBlockItem> mItems = new ArrayList<>();
    private OnItemClickListener<CardBlockItem> mItemClickListener;

    public UniversalCardElevenCardSwitchBlockAdapter(Context context) {
        this.mContext = context;
    }

    public List<CardBlockItem> getItems() {
        return mItems;
    }

    /**
     * A null or empty list is ignored and the current items stay displayed. Any other list
     * replaces them all and redraws every row.
     */
    public void setItems(List<CardBlockItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener<CardBlockItem> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_evaluation_level, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        final CardBlockItem item = mItems.get(position);
        if (TextUtils.isEmpty(item.text)) {
            holder.tv_evaluation_level.setVisibility(View.GONE);
        } else {
            holder.tv_evaluation_level.setVisibility(View.VISIBLE);
            holder.tv_evaluation_level.setText(item.text);
        }
        final String textColor;
        final String iconUrl;
        if (item.status == 0) {
            textColor = item.text_default_color;
            iconUrl = item.default_icon;
        } else {
            textColor = item.text_focus_color;
            iconUrl = item.focus_icon;
        }
        UniversalCardMsgHelper.setupTextColor(holder.tv_evaluation_level, textColor);
        if (TextUtils.isEmpty(iconUrl)) {
            holder.iv_evaluation_level.setVisibility(View.GONE);
        } else {
            holder.iv_evaluation_level.setVisibility(View.VISIBLE);
            // The icon is loaded as a 32dp circle with the loading-progress image as placeholder.
            ConvUiHelper.loadCircleImage(mContext, iconUrl, holder.iv_evaluation_level, R.dimen.chatui_dimen_32dp,
                    R.dimen.chatui_dimen_32dp, UiConstant.getImageLoadingProgressImage());
        }
        // The listener captures the position and item at bind time. A 1 from the analytics bridge
        // stops the click, and nothing happens if no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, item, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the icon and text views looked up once when the row view is created.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        final ImageView iv_evaluation_level;
        final TextView tv_evaluation_level;

        public ItemHolder(View itemView) {
            super(itemView);
            iv_evaluation_level = (ImageView) ViewHelper.findView(itemView, R.id.iv_evaluation_level);
            tv_evaluation_level = (TextView) ViewHelper.findView(itemView, R.id.tv_evaluation_level);
        }
    }
}
