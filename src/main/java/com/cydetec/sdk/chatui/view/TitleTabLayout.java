/*
 * Horizontal row of TabItemView tabs, optionally followed by a clear icon, where one tab can carry
 * a filter icon. setTabTitles builds the tabs and tags each with its index; a click reads that
 * tag, notifies the TitleTabCallBack, and switchToTab then marks that tab selected and the rest
 * unselected. Position-based methods find tabs with getChildAt, so tab i must be child i, which
 * holds when tabs are added before the clear icon. The filter and clear setters return quietly
 * until their icons exist.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.DpUtil;

public class TitleTabLayout extends LinearLayout implements View.OnClickListener {

    public interface TitleTabCallBack {
        void onTabClick(int position);
    }

    private ImageView mFilterImg;
    private ImageView mClearImg;
    /**
     * Count of tabs from the last setTabTitles call; switchToTab walks exactly this many children.
     */
    private int mTitleNum;
    private boolean mCanFilter;
    private boolean showTabImage = true;
    private TitleTabCallBack mCallBack;
    private static final int CLEAR_ICON_WIDTH = 24;

    public TitleTabLayout(Context context) {
        super(context);
    }

    public TitleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Appends one tab per title after any existing children; tabs after the first get a 26dp left
     * margin, and the tab at filterPos (-1 for none) supplies the filter icon. A null or empty
     * array adds nothing and leaves mTitleNum at 0.
     */
    public void setTabTitles(String[] titles, int filterPos) {
        mTitleNum = titles == null ? 0 : titles.length;
        if (mTitleNum == 0) {
            return;
        }
        for (int i = 0; i < mTitleNum; i++) {
            TabItemView tabView = new TabItemView(getContext());
            tabView.setTabText(titles[i]);
            tabView.setTag(Integer.valueOf(i));
            tabView.setOnClickListener(this);
            if (i != 0) {
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                layoutParam.setMargins(DpUtil.dip2px(getContext(), 26), 0, 0, 0);
                tabView.setLayoutParams(layoutParam);
            }
            addView(tabView);
            if (i == filterPos) {
                initFilterIcon(tabView);
            }
        }
    }

    public void setTitleText(int position, String title) {
        TabItemView tabItemView = (TabItemView) getChildAt(position);
        if (null != tabItemView && null != tabItemView.mTabTv) {
            tabItemView.mTabTv.setText(title);
        }
    }

    public void setTabTitles(String[] titles) {
        setTabTitles(titles, -1);
    }

    /**
     * Adds the clear icon as the last child, a square CLEAR_ICON_WIDTH dp on each side, hidden
     * until showClearIcon(true).
     */
    public void setClearIcon(OnClickListener listener) {
        mClearImg = new ImageView(getContext());
        mClearImg.setImageResource(R.drawable.chatui_icon_conv_clear);
        mClearImg.setOnClickListener(listener);
        LayoutParams lp = new LayoutParams(DpUtil.dip2px(getContext(),
                CLEAR_ICON_WIDTH), DpUtil.dip2px(getContext(), CLEAR_ICON_WIDTH));
        mClearImg.setLayoutParams(lp);
        addView(mClearImg);
        mClearImg.setVisibility(GONE);
    }

    /**
     * Visibility follows mCanFilter as it stands now, which stays false unless setCanFilter
     * already ran while an earlier filter icon existed.
     */
    private void initFilterIcon(TabItemView tabView) {
        mFilterImg = tabView.mTabFilter;
        mFilterImg.setVisibility(mCanFilter ? VISIBLE : GONE);
    }

    public boolean isFilterOpen() {
        if (mFilterImg == null) {
            return false;
        }
        return mFilterImg.isSelected();
    }

    /**
     * Does nothing, not even store the flag, until a filter tab exists, so it must follow
     * setTabTitles with a filterPos.
     */
    public void setCanFilter(boolean isCanFilter) {
        if (mFilterImg == null) {
            return;
        }
        mCanFilter = isCanFilter;
        mFilterImg.setVisibility(mCanFilter ? VISIBLE : GONE);
    }

    /**
     * Full opacity when lit and half when not; the selected state records whether the filter is
     * open, which isFilterOpen reads back.
     */
    public void showFilterIcon(boolean isLigh, boolean isOpen) {
        if (mFilterImg == null) {
            return;
        }
        mFilterImg.setAlpha(isLigh ? 1.0f : 0.5f);
        mFilterImg.setSelected(isOpen);
    }

    /**
     * 清空按钮显示与否
     */
    public void showClearIcon(boolean show) {
        if (mClearImg == null) {
            return;
        }
        // Showing the icon also adds left padding equal to its width; hiding it resets all padding
        // to zero.
        if (show) {
            mClearImg.setVisibility(View.VISIBLE);
            this.setPadding(DpUtil.dip2px(getContext(),
                    CLEAR_ICON_WIDTH), 0, 0, 0);
        } else {
            mClearImg.setVisibility(View.GONE);
            this.setPadding(0, 0, 0, 0);
        }
    }

    public void setTitleTabCallBack(TitleTabCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * The chosen tab shows its image only if showTabImage is set; every other tab is unselected
     * with no image.
     */
    public void switchToTab(int position) {
        TabItemView selectTab = (TabItemView) getChildAt(position);
        selectTab.setTabSelected(true, showTabImage);
        for (int i = 0; i < mTitleNum; i++) {
            if (position != i) {
                TabItemView unSelectTab = (TabItemView) getChildAt(i);
                unSelectTab.setTabSelected(false, false);
            }
        }
    }

    public void setTabCount(int position, int count) {
        TabItemView unSelectTab = (TabItemView) getChildAt(position);
        unSelectTab.setTabCount(count);
    }

    public void setShowTabImage(boolean showTabImage) {
        this.showTabImage = showTabImage;
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // The tag is the Integer index set in setTabTitles; the callback runs before the selection
        // changes.
        final int position = ((int) v.getTag());
        if (null != mCallBack) {
            mCallBack.onTabClick((int) v.getTag());
        }

        switchToTab(position);
    }
}
