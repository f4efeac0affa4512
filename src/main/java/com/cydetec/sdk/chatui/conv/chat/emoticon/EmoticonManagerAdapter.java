/*
 * Shows a list of GifEmoticonManageBean items in a RecyclerView, each with an image drawn by
 * GifEmoticonHelper and a selection icon that is visible only while select mode is on. The adapter
 * keeps its own copy of the items; setDatas, add and del change that copy and notify the view.
 * Taps and long presses are forwarded to the EmoticonSelectCallBack with the bound position, which
 * leaves selection state to the callback.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.GifEmoticonHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class EmoticonManagerAdapter extends RecyclerView.Adapter<EmoticonManagerAdapter.ViewHolder> {
    private final List<GifEmoticonManageBean> mDataList = new ArrayList<>();
    private final Context mContext;

    /**
     * Toggled by setShowEmotionSelect, which rebinds every row so all icons show or hide together.
     */
    private boolean showEmotionSelect = false;
    private EmoticonSelectCallBack mCallBack;
    private GifEmoticonHelper mHelper;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mEmotionItemImg;
        final ImageView mEmotionSelectImg;

        private ViewHolder(View itemView) {
            super(itemView);
            mEmotionItemImg = ViewHelper.findView(itemView, R.id.img_emotion);
            mEmotionSelectImg = ViewHelper.findView(itemView, R.id.img_emotion_select_icon);
        }
    }

    public EmoticonManagerAdapter(Context context, EmoticonSelectCallBack callBack){
        mContext = context;
        mCallBack = callBack;
        mHelper = new GifEmoticonHelper(context);
    }

    public void setShowEmotionSelect(boolean flag){
        showEmotionSelect = flag;
        notifyDataSetChanged();
    }

    /**
     * Copies the items into the adapter's own list; null or empty input clears it.
     */
    public void setDatas(List<GifEmoticonManageBean> datas) {
        mDataList.clear();
        if (CollectionUtil.isNotEmpty(datas)) {
            mDataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so changes made through it do not notify the view.
     */
    public List<GifEmoticonManageBean> getDatas() {
        return mDataList;
    }

    public void add(GifEmoticonManageBean bean) {
        mDataList.add(bean);
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * Matches by id and removes only the first hit. It returns that index, or -1 when nothing
     * matches.
     */
    private int deleteData(final GifEmoticonManageBean bean) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).id == bean.id) {
                mDataList.remove(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Refreshes the whole list instead of single rows, because each removal shifts the indices of
     * the later items.
     */
    public void del(List<GifEmoticonManageBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            deleteData(beans.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_emotion_manager_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        final GifEmoticonManageBean bean = mDataList.get(position);
        if(showEmotionSelect){
            holder.mEmotionSelectImg.setVisibility(View.VISIBLE);
        }else{
            holder.mEmotionSelectImg.setVisibility(View.GONE);
        }
        // Reset on every bind, so any selection shown by the icon is lost whenever the row
        // rebinds, for example after setShowEmotionSelect or del.
        holder.mEmotionSelectImg.setSelected(false);

        mHelper.setupGifView(bean, holder.mEmotionItemImg);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click goes no further.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                if(mCallBack != null){
                    // position is captured at bind time. add appends and del and setDatas rebind
                    // every row, so the captured value stays in step with mDataList.
                    mCallBack.onEmotionSelected(holder.mEmotionSelectImg, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(mCallBack != null){
                    mCallBack.onEmotionLongSelected(position);
                }
                // Returning true consumes the long press, so the click listener does not also
                // run on release.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
