/*
 * Base RecyclerView adapter that adds a single load-more footer after the data rows, shown only
 * when load-more is enabled and the data list is not empty. Binding a position near the end while
 * the footer is in its default state switches it to loading and calls the LoadMoreListener once.
 * Callers then report the outcome with loadComplete, loadFail or loadAll, which clear the
 * in-progress flag and redraw only the footer. Subclasses create and bind the data rows and may
 * supply their own view types. An optional global-layout listener hides the footer in its end
 * state when the content does not fill the RecyclerView.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type reserved for the footer, so subclasses must not return this value from
     * getViewTypeOfItem.
     */
    public static final int TYPE_LOAD_MORE = -255;

    @SuppressWarnings({"WeakerAccess", "unused"})
    protected Context mContext;
    @SuppressWarnings("WeakerAccess")
    protected List<T> mData;

    private RecyclerView recyclerView;

    /**
     * 拉到底预加载预留item数量
     */
    private int loadMoreItemThreshold = 1;

    private BaseLoadMoreView loadMoreView = new CommonLoadMoreView();

    private boolean isLoadMoreEnable;
    /**
     * Set when the listener is scheduled and cleared by loadComplete, loadFail or loadAll, so the
     * listener is not called twice for one load.
     */
    private boolean isLoadingMore;

    /**
     * true, 加载更多失败后点击不会触发重新加载
     */
    private boolean isRetryDisable;

    private LoadMoreListener loadMoreListener;

    public List<T> getData() {
        return mData;
    }

    @SuppressWarnings("WeakerAccess")
    public void setData(List<T> data) {
        // A null list is ignored with no refresh; passing the same list instance skips the copy
        // but still refreshes.
        if (data != null) {
            if (data != mData) {
                mData.clear();
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        isLoadMoreEnable = loadMoreEnable;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setLoadMoreView(BaseLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setLoadMoreItemThreshold(int threshold) {
        if (threshold > 1) {
            loadMoreItemThreshold = threshold;
        }
    }

    @SuppressWarnings("unused")
    public void setRetryDisable(boolean disable) {
        isRetryDisable = disable;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Removing before adding keeps the listener from being registered twice on repeated calls.
        if (recyclerView != null && layoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        setLoadMoreEnable(true);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void destroy() {
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        recyclerView = null;
        // Dropping the listener makes later calls to disableLoadMoreIfNotFullPage skip registration.
        layoutListener = null;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (recyclerView != null && loadMoreView != null && loadMoreView.getStatus() == BaseLoadMoreView.STATUS_END) {
                // Content counts as full if it can scroll further down or has already been
                // scrolled.
                boolean isFull = recyclerView.canScrollVertically(1) || recyclerView.computeVerticalScrollOffset() > 0;
                // hide the load-all view when the content does not fill the screen
                loadMoreView.setHidden(!isFull);
            }
        }
    };

    @SuppressWarnings("WeakerAccess")
    public void loadComplete() {
        // Clearing the flag lets the next bind near the end start another load.
        isLoadingMore = false;

        if (loadMoreView != null) {
            loadMoreView.setStatus(BaseLoadMoreView.STATUS_DEFAULT);
        }

        // Only the footer row is redrawn; with the footer disabled there is no such row to notify.
        if (getLoadMoreViewCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void loadFail() {
        isLoadingMore = false;

        if (loadMoreView != null) {
            loadMoreView.setStatus(BaseLoadMoreView.STATUS_FAIL);
        }

        if (getLoadMoreViewCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void loadAll() {
        isLoadingMore = false;

        if (loadMoreView != null) {
            loadMoreView.setStatus(BaseLoadMoreView.STATUS_END);
        }

        if (getLoadMoreViewCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The footer takes the position right after the last data item, for example position 10
        // with 10 items, and never appears when there is no data.
        if (isLoadMoreEnable && loadMoreView != null && getDataCount() != 0 && getDataCount() == position) {
            return TYPE_LOAD_MORE;
        }
        return getViewTypeOfItem(position);
    }

    protected int getViewTypeOfItem(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public final int getItemCount() {
        // An empty list reports 0 items even with load-more enabled, so no footer is shown and no
        // load is triggered.
        int dataCount = getDataCount();
        if (dataCount != 0) {
            return dataCount + getLoadMoreViewCount();
        }
        return dataCount;
    }

    @Override
    public final CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            CommonViewHolder finalViewHolder;
            // Footer clicks go to onLoadMoreItemClick, which acts only after a failed load.
            finalViewHolder = CommonViewHolder.createViewHolder(parent.getContext(), parent,
                    loadMoreView.getLayout());
            finalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    onLoadMoreItemClick(v, finalViewHolder);
                }
            });
            return finalViewHolder;
        } else {
            return buildViewHolder(parent, viewType);
        }
    }

    public abstract CommonViewHolder buildViewHolder(ViewGroup parent, int viewType);

    private void onLoadMoreItemClick(View view, RecyclerView.ViewHolder holder) {
        if (isRetryDisable) {
            return;
        }
        // Retry moves the footer from fail to loading, redraws it and calls the listener directly;
        // other states ignore the click.
        if (holder != null && getItemViewType(holder.getAdapterPosition()) == TYPE_LOAD_MORE) {
            if (loadMoreView != null && loadMoreView.getStatus() == BaseLoadMoreView.STATUS_FAIL) {
                loadMoreView.setStatus(BaseLoadMoreView.STATUS_LOADING);
                notifyLoadMoreChanged();
                callLoadMoreListener();
            }
        }
    }

    /**
     * 获取总共有多少数据项
     */
    @SuppressWarnings("WeakerAccess")
    protected int getDataCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The analytics hook runs first, then the load check, then the row binding.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        startLoadingMore(position);
        bindItemViewHolder(holder, position);
    }

    private void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            // Holders always come from onCreateViewHolder, which returns CommonViewHolder, so the
            // casts hold.
            loadMoreView.convert((CommonViewHolder) holder);
        } else {
            bindData((CommonViewHolder) holder, position);
        }
    }

    private void startLoadingMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // Example: 20 items plus the footer give 21 positions; with threshold 1 only position 20
        // passes, with threshold 3 positions 18 and later do.
        if (position < getItemCount() - loadMoreItemThreshold) {
            return;
        }
        // Any state other than default, including fail and end, blocks automatic loading; after a
        // failure only a footer click retries.
        if (loadMoreView.getStatus() != BaseLoadMoreView.STATUS_DEFAULT) {
            return;
        }
        loadMoreView.setStatus(BaseLoadMoreView.STATUS_LOADING);
        if (!isLoadingMore) {
            isLoadingMore = true;
            if (recyclerView != null) {
                // The listener is posted rather than called during binding, because RecyclerView
                // rejects adapter change notifications made while it is computing a layout.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        callLoadMoreListener();
                    }
                });
            } else {
                callLoadMoreListener();
            }
        }
    }

    private void callLoadMoreListener() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 绑定数据
     */
    public abstract void bindData(CommonViewHolder holder, int position);

    private int getLoadMoreViewCount() {
        if (isLoadMoreEnable && loadMoreView != null) {
            return 1;
        }
        return 0;
    }

    private int getLoadMorePosition() {
        return getDataCount();
    }

    private void notifyLoadMoreChanged() {
        // Only the footer position is redrawn, leaving the data rows untouched.
        notifyItemChanged(getLoadMorePosition());
    }

    @SuppressWarnings("WeakerAccess")
    public CommonAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    @SuppressWarnings("WeakerAccess")
    public interface LoadMoreListener {
        void onLoadMore();
    }

}
