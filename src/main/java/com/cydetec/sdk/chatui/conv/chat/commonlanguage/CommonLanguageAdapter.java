/*
 * Backs a RecyclerView list of phrases: setDatas copies a phrase list into the adapter's own list,
 * each row shows the trimmed phrase, and tapping a row reports the item and its current adapter
 * position to CommonLanguageInteractions.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonLanguageAdapter extends RecyclerView.Adapter<CommonLanguageAdapter.ViewHolder> {
    private Context mContext;
    private CommonLanguageInteractions mCommonLanguageInteractions;
    /**
     * The adapter's own copy of the rows; setDatas replaces its contents, so later additions or
     * removals in the caller's list do not show up here.
     */
    private List<CommonLanguageItem> mDatas = new ArrayList<>();

    public CommonLanguageAdapter(Context context, CommonLanguageInteractions sickInteractions) {
        mContext = context;
        mCommonLanguageInteractions = sickInteractions;
    }

    public void setDatas(List<CommonLanguageItem> datas) {
        // A null list is ignored and the current rows stay on screen.
        if (datas == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewTop = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_common_language, parent, false);
        return new ViewHolder(itemViewTop);
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mContentTv;
        public ViewHolder(View itemView) {
            super(itemView);
            mContentTv = ViewHelper.findView(itemView, R.id.tv_content);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        AnalyticsEventsBridge.onBindViewHolder(this, viewHolder, i);
        final CommonLanguageItem item = mDatas.get(i);
        viewHolder.mContentTv.setText(StringUtil.trim(item.phrase));
        viewHolder.mContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed and is not passed on.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (mCommonLanguageInteractions != null) {
                    // getAdapterPosition is read at click time rather than using the bound index
                    // i, because rows may have moved since binding; it can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    mCommonLanguageInteractions.onCommonLanguageItemClick(item, viewHolder.getAdapterPosition());
                }
            }
        });
    }
}
