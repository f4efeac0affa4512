package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;

/**
 * 搜索结果分类标题(类型 3)；右侧为说明文字，或给了点击时显示"更多"
 */
public class LabelListItem implements IContactSearchResultListItem {
    private final String mLabel;
    private final String mRightLabel;
    private final View.OnClickListener mMoreListener;

    public LabelListItem(String label, View.OnClickListener moreListener) {
        this(label, null, moreListener);
    }

    public LabelListItem(String label, String rightLabel, View.OnClickListener moreListener) {
        mLabel = label;
        mRightLabel = rightLabel;
        mMoreListener = moreListener;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return TwoLineListItem.inflate(parent, R.layout.chatui_contacts_list_label_item);
    }

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        ((TextView) holder.itemView.findViewById(R.id.chatui_tv_contacts_labe_name)).setText(mLabel);
        TextView right = holder.itemView.findViewById(R.id.chatui_tv_contacts_label_more);
        right.setVisibility(mMoreListener == null && mRightLabel == null ? View.GONE : View.VISIBLE);
        right.setText(mRightLabel != null ? mRightLabel : right.getContext().getString(R.string.chatui_contacts_search_more));
        right.setOnClickListener(mMoreListener);
    }
}
