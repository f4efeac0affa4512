package com.cydetec.sdk.chatui.component.contacts.ui.adapter;

/**
 * 列表末尾的加载更多项。状态：1 可加载，2 加载中，3 失败(点击重试)，4 已全部加载
 */
public abstract class BaseLoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mStatus = STATUS_DEFAULT;
    private boolean mHidden;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public void convert(CommonViewHolder holder) {
        holder.itemView.setVisibility(mHidden ? android.view.View.GONE : android.view.View.VISIBLE);
        bindStatus(holder, mStatus);
    }

    public abstract int getLayout();

    protected abstract void bindStatus(CommonViewHolder holder, int status);
}
