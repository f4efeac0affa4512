/*
 * Lists view event records in a RecyclerView, one inflated row per record. The adapter holds the
 * list it was given. It binds seven text fields of each record into the row's text views, which
 * the ViewHolder looks up once when the row is created. A null or empty list gives zero rows, so
 * binding is never requested for that case.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.ui.eventinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.visualmapping.R;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.ViewEventInfoBean;

import java.util.List;

public class ViewEventInfoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater mLayoutInflater;
    // 事件列表
    private List<ViewEventInfoBean> mViewInfoList;

    public ViewEventInfoAdapter(Context context, List<ViewEventInfoBean> list) {
        mLayoutInflater = LayoutInflater.from(context);
        // The caller's list is stored as is, not copied, so later changes to it reach the rows
        // only after the adapter is notified.
        mViewInfoList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView itself adds the row, while the parent's layout
        // params still shape the inflated view.
        View view = mLayoutInflater.inflate(R.layout.visual_mapping_view_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Repeats the null and empty check that getItemCount already applies, so a position is
        // only read from a non-empty list.
        if (mViewInfoList != null && mViewInfoList.size() > 0) {
            ViewEventInfoBean viewEventInfoBean = mViewInfoList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mTitleTextView.setText(viewEventInfoBean.title);
            viewHolder.mEventCateNameTextView.setText(viewEventInfoBean.eventCateName);
            viewHolder.mEvtIdTextView.setText(viewEventInfoBean.evtId);
            viewHolder.mEventNameTextView.setText(viewEventInfoBean.eventName);
            viewHolder.mPidTextView.setText(viewEventInfoBean.pid);
            viewHolder.mUiCodeTextView.setText(viewEventInfoBean.uiCode);
            // The page name view shows the record's layerName field.
            viewHolder.mPageNameTextView.setText(viewEventInfoBean.layerName);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both map to zero rows.
        return (mViewInfoList != null && mViewInfoList.size() > 0) ? mViewInfoList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot rather than the record and changes
        // when records move.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleTextView;
        final TextView mEventCateNameTextView;
        final TextView mEvtIdTextView;
        final TextView mEventNameTextView;
        final TextView mPidTextView;
        final TextView mUiCodeTextView;
        final TextView mPageNameTextView;

        /**
         * Every text view is found once per row, so binding does no view lookups.
         */
        ViewHolder(View view) {
            super(view);
            mTitleTextView = ViewHelper.findView(view, R.id.visual_mapping_tv_view_info_title);
            mEventCateNameTextView = ViewHelper.findView(view, R.id.visual_mapping_tv_view_event_type);
            mEvtIdTextView = ViewHelper.findView(view, R.id.visual_mapping_tv_view_event_id);
            mEventNameTextView = ViewHelper.findView(view, R.id.visual_mapping_tv_view_event_name);
            mPidTextView = ViewHelper.findView(view, R.id.visual_mapping_tv_view_event_pid);
            mUiCodeTextView = ViewHelper.findView(view, R.id.visual_mapping_tv_view_event_uicode);
            mPageNameTextView = ViewHelper.findView(view, R.id.visual_mapping_tv_view_event_page_name);
        }
    }
}
