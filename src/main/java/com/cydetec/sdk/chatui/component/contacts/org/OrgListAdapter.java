/*
 * Drives the organization list as one list of IOrgListItem rows that holds either a single
 * placeholder row (loading or empty) or the fetched user rows. Each row object reports its own
 * view type and binds its own holder, while onCreateViewHolder maps the view type number to the
 * item class that builds the holder. The three show and set methods each replace the whole list
 * and then trigger a full refresh.
 */
package com.cydetec.sdk.chatui.component.contacts.org;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.component.contacts.org.listitem.IOrgListItem;
import com.cydetec.sdk.chatui.component.contacts.org.listitem.OrgEmptyItem;
import com.cydetec.sdk.chatui.component.contacts.org.listitem.OrgLoadingItem;
import com.cydetec.sdk.chatui.component.contacts.org.listitem.OrgUserListItem;

import java.util.ArrayList;
import java.util.List;

public class OrgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only backing store for the rows, and every update clears it before refilling it.
     */
    private final List<IOrgListItem> mItems = new ArrayList<>();
    /**
     * Passed unchanged to every row's bind call, so all image loads for this list share one tag.
     */
    private final Object mImageLoadTag;

    public OrgListAdapter(Object imageLoadTag) {
        mImageLoadTag = imageLoadTag;
    }

    public void setItems(List<IOrgListItem> items) {
        // When CollectionUtil reports the list empty, a single empty placeholder row replaces
        // whatever was shown.
        if (CollectionUtil.isEmpty(items)) {
            showEmptyView();
        } else {
            // Copies the references into the adapter's own list, so later changes to the caller's
            // list do not change the rows.
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void showLoadingView() {
        mItems.clear();
        mItems.add(new OrgLoadingItem());
        notifyDataSetChanged();
    }

    public void showEmptyView() {
        mItems.clear();
        mItems.add(new OrgEmptyItem());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0: loading, 1: user, 2: empty
        switch (viewType) {
            // These numbers must match what each item's getItemViewType returns, and any other
            // value throws an AssertionError.
            case 0:
                return OrgLoadingItem.onCreateViewHolder(parent);
            case 1:
                return OrgUserListItem.onCreateViewHolder(parent);
            case 2:
                return OrgEmptyItem.onCreateViewHolder(parent);
            default:
                throw new AssertionError("unknown view type = " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
// The analytics bridge sees every bind before the row binds itself.
AnalyticsEventsBridge.onBindViewHolder(this, holder , position);
         mItems.get(position).onBindViewHolder(holder, mImageLoadTag);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemViewType();
    }
}
