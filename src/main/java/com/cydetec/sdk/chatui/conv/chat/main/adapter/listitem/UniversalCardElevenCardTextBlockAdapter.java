/*
 * Shows a list of CardBlockItem entries as text labels in a RecyclerView. setItems copies the
 * given items into the adapter's own list and redraws everything. Each bound row hides its label
 * when the item has no text, picks one of two colour pairs depending on whether the item carries a
 * schema, and passes clicks to the registered listener unless the analytics bridge consumes them
 * first.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardBlockItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UniversalCardElevenCardTextBlockAdapter extends RecyclerView.Adapter<UniversalCardElevenCardTextBlockAdapter.ItemHolder> {
    private final Context mContext;
    /**
     * Owned by the adapter and filled only by copying in setItems; getItems returns this live
     * list, so changes made through it show only after a notify call.
     */
    private final List<CardBlockItem> mItems = new ArrayList<>();
    private OnItemClickListener<CardBlockItem> mItemClickListener;

    public UniversalCardElevenCardTextBlockAdapter(Context context) {
        mContext = context;
    }

    public List<CardBlockItem> getItems() {
        return mItems;
    }

    public void setItems(List<CardBlockItem> items) {
        // A null or empty list is ignored rather than clearing the rows, so the adapter cannot be
        // emptied through this method.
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

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_evaluation_button, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // The analytics hook runs on every bind, before the row content is set.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        final CardBlockItem item = mItems.get(position);
        if (TextUtils.isEmpty(item.text)) {
            holder.tv_label.setVisibility(View.GONE);
        } else {
            holder.tv_label.setVisibility(View.VISIBLE);
            holder.tv_label.setText(item.text);
        }
        // Both branches set both text and background colour because holders are recycled and would
        // otherwise keep the colours of an earlier item.
        if (!TextUtils.isEmpty(item.schema)) {
            holder.tv_label.setTextColor(mContext.getResources().getColor(R.color.chatui_override_main_bg_color));
            holder.tv_label.setBackgroundColor(mContext.getResources().getColor(R.color.chatui_color_3072F6_5));
        } else {
            holder.tv_label.setTextColor(mContext.getResources().getColor(R.color.chatui_new_light_black));
            holder.tv_label.setBackgroundColor(mContext.getResources().getColor(R.color.chatui_im_notification_bg));
        }
        // A fresh listener is attached on each bind and captures that bind's item and position, so
        // the listener receives the position as it was when the row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 means the analytics bridge handled the click, and the item
                // listener is then not called.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (null != mItemClickListener) {
                    mItemClickListener.onItemClick(position, item, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView tv_label;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_label = ViewHelper.findView(itemView, R.id.tv_label);
        }
    }
}
