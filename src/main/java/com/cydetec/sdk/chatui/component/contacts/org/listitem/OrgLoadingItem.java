package com.cydetec.sdk.chatui.component.contacts.org.listitem;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;

/**
 * 加载中占位行
 */
public class OrgLoadingItem implements IOrgListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_list_loading_item, parent, false)) {
        };
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object imageLoadTag) {
    }
}
