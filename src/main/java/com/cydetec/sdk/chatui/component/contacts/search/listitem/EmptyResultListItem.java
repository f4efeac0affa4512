package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;

/**
 * 无结果提示(类型 6)；布局由调用方给出，无提示文字时用布局里的
 */
public class EmptyResultListItem implements IContactSearchResultListItem {
    private final String mTip;

    public EmptyResultListItem() {
        this(null);
    }

    public EmptyResultListItem(String tip) {
        mTip = tip;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        return TwoLineListItem.inflate(parent, layoutId);
    }

    @Override
    public int getItemViewType() {
        return 6;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        TextView tip = holder.itemView.findViewById(R.id.chatui_tv_search_empty_tip);
        if (tip != null && mTip != null) {
            tip.setText(mTip);
        }
    }
}
