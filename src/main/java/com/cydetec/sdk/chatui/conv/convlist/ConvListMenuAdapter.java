/*
 * Shows conversation-list menu entries in a RecyclerView. setItems copies the given items into
 * mItems and refreshes the whole list. onCreateViewHolder inflates one row into a MenuHolder, and
 * the typed onBindViewHolder fills the row's icon, title, red dot and click listener from the item
 * at that position.
 */
package com.cydetec.sdk.chatui.conv.convlist;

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
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ConvListMenuAdapter extends RecyclerView.Adapter {
    List<ConvListMenuItem> mItems = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The untyped override reports the bind to the analytics bridge, then casts to MenuHolder.
        // The cast holds because onCreateViewHolder only creates MenuHolder instances.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        onBindViewHolder((MenuHolder) holder, position);
    }

    public void setItems(List<ConvListMenuItem> data) {
        // A null or empty list is ignored and the current items stay on screen, so this method can
        // never clear the list.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_item_conv_menu_list, parent, false);
        return new MenuHolder(view);
    }

    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        ConvListMenuItem bean = mItems.get(position);
        // A non-empty iconUrl is loaded centre-inside through the image loader with the default
        // picture drawable; otherwise the local icon resource is shown.
        if (TextUtils.isEmpty(bean.iconUrl)) {
            holder.mMenuIcon.setImageResource(bean.icon);
        } else {
            CydetecImageLoader.loadCenterInside(ContextHolder.appContext(),
                    bean.iconUrl,
                    R.drawable.chatui_icon_gridview_picture_normal,
                    R.drawable.chatui_icon_gridview_picture_normal,
                    holder.mMenuIcon);
        }
        holder.mMenuTitle.setText(bean.title);
        holder.mMenuRedPoint.setVisibility(bean.showRedPoint ? View.VISIBLE : View.GONE);
        // The listener is set on every bind, so a recycled row never keeps the previous item's
        // handler. A null listener clears it.
        holder.itemView.setOnClickListener(bean.clickListener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final ImageView mMenuIcon;
        final TextView mMenuTitle;
        final View mMenuRedPoint;

        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            mMenuIcon = (ImageView) ViewHelper.findView(itemView, R.id.menu_icon);
            mMenuTitle = (TextView) ViewHelper.findView(itemView, R.id.menu_tv);
            mMenuRedPoint = ViewHelper.findView(itemView, R.id.menu_red_point);
        }
    }
}
