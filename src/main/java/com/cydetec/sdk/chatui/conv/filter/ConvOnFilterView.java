/*
 * Shows the conversation-list filter panel. A JSON filter description is parsed into
 * ConvListFilterInfo. Each category becomes a title TextView plus a four-column GridView backed by
 * a FilterLabelAdapter, all inserted at the front of the container. The adapters call back into
 * this view to toggle options. Reset clears every selection, and confirm saves the selection
 * through FilterHelper, reports it to analytics and forwards the same ConvListFilterInfo to the
 * outer OnFilterListener. The mask tap and an empty filter description both ask that listener to
 * hide the window.
 */
package com.cydetec.sdk.chatui.conv.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterCategoryBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.view.RoundTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvOnFilterView extends FrameLayout implements OnFilterListener, View.OnClickListener {

    private LinearLayout mContainerLayout;
    private RoundTextView mConfirmTv;
    private View mMaskView;
    private ImageView mResetImg;
    private TextView mResetTv;
    private final int COLUMN_COUNT = 4;
    private OnFilterListener mOnFilterListener;
    private ConvListFilterInfo mFilterInfo;
    /**
     * Keyed by category title; two categories with the same title share one key, so only the
     * adapter built last for that title stays reachable for reset and toggling.
     */
    private Map<String, FilterLabelAdapter> mLabelAdapterMap = new HashMap<>();
    /**
     * Counts the views refresh inserted at the front of the container, so the next refresh removes
     * exactly those and leaves any other children of the container in place.
     */
    private int mContentCount;

    public ConvOnFilterView(Context context) {
        super(context);
        init();
    }

    public ConvOnFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConvOnFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ConvOnFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_conv_list_filter_view, this, true);
        mMaskView = findViewById(R.id.v_mask);
        mContainerLayout = findViewById(R.id.ll_container);
        mResetImg = findViewById(R.id.iv_filter_reset);
        mResetTv = findViewById(R.id.tv_filter_reset);
        mConfirmTv = findViewById(R.id.btn_confirm);
        mResetImg.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mMaskView.setOnClickListener(this);
        // The container also gets this listener, but onClick has no branch for its id, so a tap on
        // it does nothing here.
        mContainerLayout.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
    }

    public void startEnterAnim() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chatui_push_top_in);
        mContainerLayout.startAnimation(animation);
    }

    public void setFilterListener(OnFilterListener listener) {
        mOnFilterListener = listener;
    }

    // 根据源json数据源进行刷新
    public void refresh(String originJson) {
        // A null parse result or an empty category list hides the window and returns before the
        // old views are removed, leaving them and mContentCount as they were.
        mFilterInfo = JsonUtil.fromJson(originJson, ConvListFilterInfo.class);
        if (mFilterInfo == null || CollectionUtil.isEmpty((mFilterInfo.categories))) {
            hideFilterWindow();
            return;
        }
        if (mContentCount != 0) {
            mContainerLayout.removeViews(0, mContentCount);
            mLabelAdapterMap.clear();
        }
        mContentCount = 0;
        // Each view is added at index mContentCount and the counter then grows, so titles and
        // grids keep category order ahead of any other container children; a category with an
        // empty title still gets its grid.
        for (int i = 0; i < mFilterInfo.categories.size(); i++) {
            FilterCategoryBean data = mFilterInfo.categories.get(i);
            // 增加类别标题 TextView
            if (!TextUtils.isEmpty(data.title)) {
                mContainerLayout.addView(buildCategoryTextView(data.title), mContentCount++);
            }
            // 增加对应标签 GridView
            if (!CollectionUtil.isEmpty((data.options))) {
                mContainerLayout.addView(buildLabelGridView(data.options, data.title), mContentCount++);
            }
        }
    }

    // 根据数据对象进行刷新
    public void refresh(ConvListFilterInfo info) {
        // Goes through the same JSON path as the string overload, so both entry points share one
        // parsing and rebuilding route.
        refresh(JsonUtil.toJson(info));
    }

    private void reset() {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvListFilterResetClick();
        // Only clears selections and repaints; nothing is saved or sent to the listener until
        // confirm is pressed.
        for (FilterLabelAdapter adapter : mLabelAdapterMap.values()) {
            if (adapter == null) {
                continue;
            }
            for (FilterOptionBean bean : adapter.getDatas()) {
                if (bean == null) {
                    continue;
                }
                bean.isSelected = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private TextView buildCategoryTextView(String title) {
        TextView categoryTextView = new TextView(getContext());
        categoryTextView.setTextColor(getContext().getResources().getColor(R.color.chatui_black_222222_text));
        categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        categoryTextView.getPaint().setFakeBoldText(true);
        categoryTextView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams categoryLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        categoryLp.bottomMargin = DensityUtil.dip2px(getContext(), 14);
        categoryLp.leftMargin = DensityUtil.dip2px(getContext(), 24);
        categoryTextView.setLayoutParams(categoryLp);
        categoryTextView.setText(title);
        return categoryTextView;
    }

    private GridView buildLabelGridView(List<FilterOptionBean> datas, String category) {
        FilterLabelAdapter adapter = new FilterLabelAdapter(getContext(), datas, category, this);
        GridView labelGridView = new GridView(getContext());
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rounds up to whole rows: 10 options give 10 / 4 = 2 plus 1 for the remainder of 2, so 3
        // rows; 20 options give exactly 5.
        int row = (datas.size() / COLUMN_COUNT) + (datas.size() % COLUMN_COUNT > 0 ? 1 : 0);
        // Up to 5 rows the grid keeps wrap-content height; 21 options give 6 rows and switch to a
        // fixed height so the grid scrolls inside the panel.
        if (row > 5) {
            // 超过5行时固定为4行的高度
            labelLp.height = ((int) getContext().getResources().getDimension(R.dimen.chatui_dimen_34dp) + DensityUtil.dip2px(getContext(), 12)) * 4;
        }
        labelLp.leftMargin = DensityUtil.dip2px(getContext(), 24);
        labelLp.rightMargin = DensityUtil.dip2px(getContext(), 24);
        labelLp.bottomMargin = DensityUtil.dip2px(getContext(), 26);
        labelGridView.setHorizontalSpacing(DensityUtil.dip2px(getContext(), 12));
        labelGridView.setVerticalSpacing(DensityUtil.dip2px(getContext(), 12));
        labelGridView.setLayoutParams(labelLp);
        labelGridView.setNumColumns(COLUMN_COUNT);
        labelGridView.setAdapter(adapter);
        // The adapter is built over the option list from mFilterInfo, so toggles and resets change
        // the same beans that confirm later passes on.
        mLabelAdapterMap.put(category, adapter);
        return labelGridView;
    }

    @Override
    public void onFilterOptionChange(FilterOptionBean optionBean) {
        // An option whose category has no registered adapter is ignored and its selection is left
        // unchanged.
        FilterLabelAdapter labelAdapter = mLabelAdapterMap.get(optionBean.category);
        if (labelAdapter != null) {
            optionBean.isSelected = !optionBean.isSelected;
            labelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideFilterWindow() {
        // Without a listener set, hiding is a no-op; this view never changes its own visibility.
        if (mOnFilterListener != null) {
            mOnFilterListener.hideFilterWindow();
        }
    }

    @Override
    public void onFilterConfirm(ConvListFilterInfo info, boolean isNeedRefresh) {
        // The selection is saved through FilterHelper and its result reported to analytics before
        // the outer listener runs, so both happen even when no listener is set.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvListFilterConfirmClick(FilterHelper.saveSelectedOption(getContext(), info));
        if (mOnFilterListener != null) {
            mOnFilterListener.onFilterConfirm(info, isNeedRefresh);
        }
    }

    @Override
    public void onClick(View v) {
        // A result of 1 from the analytics bridge cancels the click before any of the branches
        // below.
        int preventResult = AnalyticsEventsBridge.onViewClick(v, this);
        if (preventResult == 1) {
            return;
        }
        int id = v.getId();
        if (id == R.id.v_mask) {
            hideFilterWindow();
        } else if (id == R.id.iv_filter_reset || id == R.id.tv_filter_reset) {
            reset();
        } else if (id == R.id.btn_confirm) {
            // Confirm always asks for a refresh and passes the current mFilterInfo, whose option
            // beans carry the selections made in the grids.
            onFilterConfirm(mFilterInfo, true);
        }
    }
}
