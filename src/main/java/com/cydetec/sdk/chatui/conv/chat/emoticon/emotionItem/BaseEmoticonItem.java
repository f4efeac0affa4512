/*
 * Supplies the shared view-recycling logic for emoticon grid cells, while each subclass provides a
 * layout and its binding. getView inflates getRes() or reuses the holder stored in convertView's
 * tag. It then refreshes mViewHolder, mContext and mHelper before it calls onBindViewHolder.
 * Subclasses must only read those fields during that call.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.GifEmoticonHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;

public abstract class BaseEmoticonItem implements EmotionItem {

    protected GifEmoticonManageBean mBean;
    /**
     * Overwritten on every getView call, so it always refers to the most recently bound view.
     */
    protected ViewHolder mViewHolder;
    protected GifEmoticonHelper mHelper;
    protected Context mContext;

    public BaseEmoticonItem(GifEmoticonManageBean bean) {
        this.mBean = bean;
    }

    @Override
    public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getRes(), parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            // This assumes the recycled view was created by a BaseEmoticonItem, because its tag is
            // cast straight to ViewHolder.
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mContext = convertView.getContext();
        // A new helper is created on every getView call, for the context of the view being bound.
        mHelper = new GifEmoticonHelper(mContext);
        // Runs last, after the holder, context and helper for this view have all been assigned.
        onBindViewHolder();
        return convertView;
    }

    @Override
    public GifEmoticonManageBean getBean() {
        return mBean;
    }

    protected abstract int getRes();

    protected abstract void onBindViewHolder();

    /**
     * One holder type serves every layout that getRes() returns, and it looks up all four ids in
     * each one.
     */
    static class ViewHolder {
        protected TextView mEmojiTextView;
        protected ImageView mEmojiDeleteImg;
        protected ImageView mEmoticonImageView;
        protected TextView mEmoticonNameTextView;

        public ViewHolder(View convertView) {
            this.mEmojiTextView = ViewHelper.findView(convertView, R.id.tv_emoji);
            this.mEmojiDeleteImg = ViewHelper.findView(convertView, R.id.img_emoji_delete);
            this.mEmoticonImageView = ViewHelper.findView(convertView, R.id.iv_face);
            this.mEmoticonNameTextView = ViewHelper.findView(convertView, R.id.tv_name);
        }
    }
}
