/*
 * Recycler adapter for a list of text labels whose isSelected flag picks the text colour and
 * background of each row. setItems replaces the list and redraws it. A tap on a label is passed to
 * the listener with its position and item, and the adapter never changes isSelected itself.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.ItemHolder> {
    private final List<LabelItem> mItems = new ArrayList<>();
    private final Context mContext;
    private OnItemClickListener<LabelItem> mItemClickListener;

    public LabelAdapter(Context context) {
        mContext = context;
    }

    public void setItemClickListener(OnItemClickListener<LabelItem> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * An empty list is ignored, so the previous labels stay; otherwise the contents are replaced
     * and every row is rebound.
     */
    public void setItems(List<LabelItem> items) {
        if(CollectionUtils.isEmpty(items)){
            return;
        }
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_label, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // The analytics bridge is told about each bind before the row is filled.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        final LabelItem item = mItems.get(position);
        // Selected labels use the selected text colour and background; all others fall back to the
        // normal pair, so reused holders never keep an old look.
        if (item.isSelected) {
            holder.mLabelText.setTextColor(mContext.getResources().getColor(R.color.chatui_override_main_bg_color));
            holder.mLabelText.setBackgroundResource(R.drawable.chatui_bg_label_selected);
        } else {
            holder.mLabelText.setTextColor(mContext.getResources().getColor(R.color.chatui_black_222222_text));
            holder.mLabelText.setBackgroundResource(R.drawable.chatui_bg_label_normal);
        }
        holder.mLabelText.setText(item.label);
        // A new listener is set on each bind, capturing the position and item of that bind; with
        // no listener set, taps do nothing.
        holder.mLabelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the tap is consumed and the item listener is
                // not called.
                if(1== AnalyticsEventsBridge.onViewClick(v, this)){
                    return;
                }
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

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView mLabelText;

        public ItemHolder(View itemView) {
            super(itemView);
            mLabelText = ViewHelper.findView(itemView, R.id.tv_label);
        }
    }

    /**
     * Mutable pair of display text and selection flag; whoever changes isSelected must call
     * setItems again for the row to redraw.
     */
    public static class LabelItem {
        public String label;
        public boolean isSelected;

        public LabelItem(String text, boolean selected) {
            this.label = text;
            this.isSelected = selected;
        }
    }
}
