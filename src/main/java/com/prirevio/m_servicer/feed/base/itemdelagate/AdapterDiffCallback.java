/*
 * Tells DiffUtil how two feed lists relate. Items count as the same entry when their service order
 * codes are equal, and as unchanged when FeedBean.equals holds. Each comparison is logged together
 * with start time, end time and address, so list updates can be traced in the log.
 */
package com.prirevio.m_servicer.feed.base.itemdelagate;

import android.util.Log;

import androidx.recyclerview.widget.DiffUtil;

import com.prirevio.m_servicer.bean.FeedBean;

import java.util.List;

public class AdapterDiffCallback extends DiffUtil.Callback{
    private static final String TAG = "AdapterDiffCallback";
    List<FeedBean> mOldList;
    List<FeedBean> mNewList;

    public AdapterDiffCallback(List<FeedBean> oldList, List<FeedBean> newList) {
        mOldList = oldList;
        mNewList = newList;
        // Reads both sizes here, so neither list may be null.
        Log.d(TAG, "AdapterDiffCallback() called with: mOldList = [" + oldList.size() + "], mNewList = [" + newList.size() + "]");
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        FeedBean oldItem = mOldList.get(oldItemPosition);
        FeedBean newItem = mNewList.get(newItemPosition);
        // The old item's service order code must be non-null, or equals throws.
        boolean eq = oldItem.getServiceOrderCode().equals(newItem.getServiceOrderCode());
        Log.d(TAG, "areItemsTheSame() called with: eq = [" + eq);
        return eq;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        FeedBean oldItem = mOldList.get(oldItemPosition);
        FeedBean newItem = mNewList.get(newItemPosition);
        // Whether a row is redrawn depends entirely on how FeedBean defines equals.
        boolean eq = oldItem.equals(newItem);
        Log.d(TAG, "2() called with: eq = [" + eq + " start = "+ oldItem.getServiceStartTime()+" "+newItem.getServiceStartTime()+" end = "+oldItem.getServiceEndTime()+" "+newItem.getServiceEndTime()+" end = "+ oldItem.getAddress()+" "+ newItem.getAddress());
        return eq;
    }
}
