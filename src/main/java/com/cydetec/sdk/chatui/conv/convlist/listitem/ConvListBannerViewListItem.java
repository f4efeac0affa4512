/*
 * A conversation-list row that shows a horizontally paging banner built from a
 * PartialUIConfigInfo. setPartialUIConfigInfo marks the data as changed. The next bind then gives
 * the holder's RecyclerPagerView a fresh ConvListBannersAdapter and jumps to the first page. Later
 * binds only start or stop auto-play and refresh the pages. The holder records the tallest
 * measured page and pushes it into the adapter, so all pages share one height.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.FlyAnimator;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.RecyclerPagerView;
import com.cydetec.sdk.chatui.conv.net.response.PartialUIConfigInfo;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;

public class ConvListBannerViewListItem implements IConvListItem {

    private static final String TAG = "ConvListBannerViewListItem";

    protected boolean dataChanged;
    protected PartialUIConfigInfo mPartialUIConfigInfo;
    protected boolean isVisibleToUser = true;

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                             ViewGroup viewGroup) {
        @SuppressLint("InflateParams")
        View rootView = inflater.inflate(R.layout.chatui_conv_view_banner,
                viewGroup, false);
        return new BannerViewHolder(rootView);
    }

    /**
     * A banner row has no conversation behind it.
     */
    @Override
    public ConvBean getConvBean() {
        return null;
    }

    @Override
    public int getItemViewType() {
        return 5;
    }

    public PartialUIConfigInfo getPartialUIConfigInfo() {
        return mPartialUIConfigInfo;
    }

    /**
     * Marks the data as changed so the next bind rebuilds the adapter instead of only refreshing
     * it.
     */
    public void setPartialUIConfigInfo(PartialUIConfigInfo partialUIConfigInfo) {
        this.mPartialUIConfigInfo = partialUIConfigInfo;
        this.dataChanged = true;
    }

    /**
     * Read only during bind, so a change takes effect at the next onBindViewHolder.
     */
    public void setVisibleToUser(boolean visibleToUser) {
        isVisibleToUser = visibleToUser;
    }

    @Override
    public long getLatestMsgTime() {
        // Any call throws AssertionError; this row has no message time to report.
        throw new AssertionError("search view do not have msg time");
    }

    @Override
    public boolean hasUnReadMsg() {
        return false;
    }

    @Override
    public void onBindViewHolder(final Context applicationContext,
                                 Context activityContext, RecyclerView.ViewHolder holder, int position,
                                 SearchContext searchContext) {

        BannerViewHolder viewHolder = (BannerViewHolder) holder;

        // The full rebuild runs when the data changed or when the holder has no adapter yet, as on
        // the first bind of a fresh holder.
        if (dataChanged || viewHolder.mBannersAdapter == null) {
            // Clears the pager's recorded tallest page so heights are measured again for the new
            // data.
            viewHolder.bannerView.setMaxItemHeight(0);
            viewHolder.mBannersAdapter = new ConvListBannersAdapter();

            if (mPartialUIConfigInfo != null) {
                viewHolder.mBannersAdapter.setDatas(mPartialUIConfigInfo.items);
            }
            // The layout manager is installed once per holder. Its overrides read this item's
            // config on every call, so swiping is allowed only with at least two banner items.
            if (!viewHolder.isInit) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(applicationContext,
                        RecyclerView.HORIZONTAL, false) {

                    @Override
                    public boolean canScrollHorizontally() {
                        return !(mPartialUIConfigInfo == null
                                || mPartialUIConfigInfo.items == null
                                || mPartialUIConfigInfo.items.size() <= 1);
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }

                    @Override
                    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                        LinearSmoothScroller linearSmoothScroller =
                                new LinearSmoothScroller(recyclerView.getContext()) {
                                    @Override
                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                        // Sets the milliseconds per pixel for smooth scrolls. At
                                        // 480 dpi this is 300 / 480 = 0.625 ms per pixel, so a
                                        // 1080 px page takes about 675 ms.
                                        return 300f / displayMetrics.densityDpi;
                                    }

                                    @Override
                                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                                                int boxEnd, int snapPreference) {
                                        // Always aligns the target page's start with the start of
                                        // the box, whatever snap preference is passed.
                                        return boxStart - viewStart;
                                    }

                                };
                        linearSmoothScroller.setTargetPosition(position);
                        startSmoothScroll(linearSmoothScroller);
                    }
                };
                viewHolder.bannerView.setLayoutManager(linearLayoutManager);
                viewHolder.isInit = true;
            }

            viewHolder.bannerView.setAdapter(viewHolder.mBannersAdapter);
            viewHolder.bannerView.setInterval(2);
            // Jumps to the first page without animation so a rebuilt banner starts from the
            // beginning.
            viewHolder.bannerView.setCurrentItem(0, false);

            // Auto-play runs only when there are at least two items and the row is visible to the
            // user.
            if (!(mPartialUIConfigInfo == null
                    || mPartialUIConfigInfo.items == null
                    || mPartialUIConfigInfo.items.size() <= 1) && isVisibleToUser) {
                viewHolder.bannerView.startPlay();
            } else {
                viewHolder.bannerView.stopPlay();
            }

            // Later binds take the lighter path below until new data is set.
            dataChanged = false;
        } else {
            // 更新item高度
            if (!(mPartialUIConfigInfo == null
                    || mPartialUIConfigInfo.items == null
                    || mPartialUIConfigInfo.items.size() <= 1) && isVisibleToUser) {
                viewHolder.bannerView.startPlay();
            } else {
                viewHolder.bannerView.stopPlay();
            }

            // Rebinds the pages, which re-applies the adapter's current maxHeight to each one.
            viewHolder.mBannersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        Logg.d(TAG, "onViewRecycled...");
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public final View containView;
        public final RecyclerPagerView bannerView;
        public ConvListBannersAdapter mBannersAdapter;
        public boolean isInit = false;


        BannerViewHolder(View itemView) {
            super(itemView);
            containView = ViewHelper.findView(itemView, R.id.rl_banner_contain);
            bannerView = (RecyclerPagerView) ViewHelper.findView(itemView, R.id.items_rv);
            bannerView.setItemAnimator(new FlyAnimator());
            // On each page change the adapter's maxHeight is raised to the pager's tallest
            // measured page; it only grows until setDatas resets it. mBannersAdapter is read when
            // the event fires, so this uses the adapter set by the latest full bind.
            bannerView.setOnPageChangeListener(new RecyclerPagerView.OnPageChangeListener() {

                @Override
                public void onPageSelection(int currentPageOrdinal) {
                    int maxHeight = bannerView.getMaxItemHeight();
                    if (maxHeight > mBannersAdapter.getMaxHeight()) { // 以最大值为准
                        mBannersAdapter.setMaxHeight(maxHeight);
                    }
                }
            });

        }
    }
}
