/*
 * Hosts the order list screen: one FeedFragment page per OrderCountDetail in the current role's
 * tab layout, held in a ViewPager2 and linked to a TabLayout whose custom tab views show a status
 * name and a count capped at "99+". Page selection goes through changeTab, which moves the
 * highlight between tab views, toggles the edge shadow images and clears the active filter. The
 * filter button fetches filter options for the selected page and opens the filter page with the
 * current selection. Filter and page results are forwarded only to the fragment at mSelected, and
 * tab counts are refreshed in place by upDateTitleNumView.
 */
package com.prirevio.m_servicer.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.MoreFilterActivity;
import com.prirevio.m_servicer.bean.FilterBean;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.PageCallbackBean;
import com.prirevio.m_servicer.feed.bus.LiveDataBus;
import com.prirevio.m_servicer.feed.fragment.FeedFragment;
import com.prirevio.m_servicer.feed.repository.OrderRepository;
import com.prirevio.m_servicer.feed.view.TabLayoutMediator;
import com.prirevio.m_servicer.fragment.adapter.TabAdapter;
import com.prirevio.m_servicer.net.OrderListApi;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.GsonUtils;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.prirevio.m_servicer.utils.loadDialogUtils;
import com.prirevio.m_servicer.view.SelectView;
import com.prirevio.m_servicer.view.TitleTabView;
import com.google.android.material.tabs.TabLayout;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.zeus.ui.bar.ZeusTitleBar;
import com.zeus.ui.indicator.IZeusTab;
import com.zeus.ui.indicator.IZeusTabIndicator;
import com.zeus.ui.indicator.ZeusCommonNavigator;
import com.zeus.ui.indicator.ZeusIndicator;
import com.zeus.ui.indicator.adapter.ZeusIndicatorAdapter;
import com.zeus.ui.widget.ZeusTitle;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class OrderFragment extends BaseOrderFragement {
    private LinearLayout llSearchFilter;
    private RelativeLayout rlSearch;
    private TextView tvFilter;
    /**
     * Copy of the filter map last passed to onFilterResultChange; it is serialized as the initial
     * selection when the filter page opens and is emptied on every page switch.
     */
    private Map<String, String> filterParam = new HashMap<>();
    /**
     * The custom tab view currently highlighted; changeTab un-highlights it before pointing it at
     * the new tab's view.
     */
    public View mCurrentTabview;
    /**
     * Kept so that registObserver attaches the bus observer only once per fragment instance.
     */
    private OrderObserver mFeedObserver;
    View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return; // 单击事件拦截
            }
            ((Integer) v.getTag()).intValue();
        }
    };

    @Override
    public void onResultChange(int requestCode, PageCallbackBean resultBean) {
        // Results go only to the selected page; the other pages never receive them.
        if (resultBean != null && mFragments.get(mSelected) != null) {
            mFragments.get(mSelected).onResultChange(requestCode, resultBean);
        }
    }

    @Override
    public void onFilterResultChange(Map<String, String> resultBean) {

        // The filter label turns blue while any filter is active and returns to the normal text
        // color when the map is null or empty.
        if (resultBean != null && !resultBean.isEmpty()) {
            tvFilter.setTextColor(getResources().getColor(R.color.color_0984F9));
        } else {
            tvFilter.setTextColor(getResources().getColor(R.color.color_222222));
        }

        // Cleared and then refilled, so keys dropped from the new result do not linger; a null
        // result leaves the map empty.
        filterParam.clear();
        if (resultBean != null) {
            filterParam.putAll(resultBean);
        }

        if (mFragments.get(mSelected) != null) {
            mFragments.get(mSelected).onFilterResultChange(resultBean);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ZeusTitleBar titleBar = view.findViewById(R.id.oder_title_bar);
        ZeusTitle title = new ZeusTitle(getActivity());
        mTabLayout = view.findViewById(R.id.order_tab_layout);
        mViewPager = view.findViewById(R.id.order_viewpager);
        leftImage = view.findViewById(R.id.left_image);
        rightImage = view.findViewById(R.id.right_image);
        //初始化列表
        mOrderDetails = RoleController.getInstance().getRoleState().getTabLayout();

        // For the wash role, the title bar gets a fixed two-tab indicator and a SelectView instead
        // of a text title, and the order tabs fill the full width.
        if (RoleController.getInstance().isWash()) {
            titleBar.setVisibility(View.GONE);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            ZeusIndicator zeusIndicator = new ZeusIndicator(getActivity());
            ZeusCommonNavigator zeusCommonNavigator = new ZeusCommonNavigator(getActivity());
            zeusCommonNavigator.setAdapter(new ZeusIndicatorAdapter() {
                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public IZeusTab getTab(int index) {
                    TitleTabView tab = new TitleTabView(getActivity());
                    if (index == 0) {
                        tab.setText("取衣");
                    } else {
                        tab.setText("送衣");
                    }
                    tab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                return; // 单击事件拦截
                            }

                        }
                    });
                    return tab;
                }

                @Override
                public IZeusTabIndicator getIndicator() {
                    return null;
                }
            });
            zeusIndicator.setNavigator(zeusCommonNavigator);
            titleBar.addZeusChild(zeusIndicator, false, 0);

            mSelectView = new SelectView(getActivity());
            titleBar.addZeusChild(mSelectView, false, 2);
        } else {
            title.setTitle(RoleController.getInstance().getRoleState().getListTitle());
            titleBar.addZeusTitle(title, true);
            // 公寓角色tab固定铺满
            if (RoleController.getInstance().isApartment()) {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
        }

        // Must run after mViewPager is assigned above, since it reads the pager's internal
        // RecyclerView.
        resetTouchSlopField();

        // 填充FeedFragment
        for (OrderCountDetail track : mOrderDetails) {
            FeedFragment fragment = FeedFragment.newInstance(track.getStatus(), track.getStatusName());
            mFragments.add(fragment);
        }

        TabAdapter mAdapter = new TabAdapter(getActivity(), mFragments);
        mViewPager.setAdapter(mAdapter);
        //自定义的tabLayout +viewPager 实现方式
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, mViewPager, true,
                new TabLayoutMediator.OnConfigureTabCallback() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        // mCurrentTabview is left pointing at the view for the selected
                        // position, and changeTab later un-highlights that view.
                        View tabView = getTabView(position, mSelected == position, mOrderDetails.get(position));
                        if (mSelected == position) {
                            mCurrentTabview = tabView;
                        }
                        tab.setCustomView(tabView);
                    }
                });
        mediator.attach();

        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Passing null makes changeTab look up the tab's own custom view, the one set in
                // onConfigureTab.
                changeTab(position, null);
            }
        });

        llSearchFilter = view.findViewById(R.id.ll_search_filter);
        rlSearch = view.findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return; // 单击事件拦截
                }
                // Search is delegated to the selected page, using that page's biz type and
                // description.
                mFragments.get(mSelected).goToSearchPage(mFragments.get(mSelected).mBizType, mFragments.get(mSelected).mBizTypeDesc);
            }
        });

        tvFilter = view.findViewById(R.id.tv_filter);
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return; // 单击事件拦截
                }
                clickFilter();
            }
        });

        registObserver();
    }

    private void initSelectView() {
    }

    /**
     * Reaches ViewPager2's private RecyclerView by reflection and multiplies its touch slop by
     * six, so a drag must travel six times as far before paging starts; e.g. a slop of 8 px
     * becomes 48 px. Any exception, such as a missing private field, is swallowed and the default
     * slop stays in place.
     */
    public void resetTouchSlopField() {
        try {
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);

            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(mViewPager);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);

            int touchSlop = (int) touchSlopField.get(recyclerView);
            // 将内部RecyclerView的滑动阈值放大6倍
            touchSlopField.set(recyclerView, touchSlop * 6);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests the tab header counts once the view exists; the two arguments are passed to
        // OrderRepository unchanged.
        OrderRepository.getInstance(getActivity()).requestOrderHeadApi(-1, 1001);
    }

    public void registObserver() {
        // The observer is bound to the activity's lifecycle, and the null check keeps a recreated
        // view from adding a second observer on the same bus key.
        if (mFeedObserver == null) {
            mFeedObserver = new OrderObserver();
            LiveDataBus.get().with("bus_order_change_tab").observe(getActivity(), mFeedObserver);
        }
    }

    /**
     * tabLayout重新赋值
     * @param updateCountDetails
     */
    @Override
    public void upDateTitleNumView(List<OrderCountDetail> updateCountDetails) {
        // Counts are copied by matching status, so every local entry whose status appears in the
        // update takes the new count. Entries absent from the update keep their old count, and
        // when a status repeats in the update the last one wins.
        if (updateCountDetails != null) {
            for (OrderCountDetail orderCountDetail : updateCountDetails) {
                for (OrderCountDetail numOrderBean : mOrderDetails) {
                    if (orderCountDetail.getStatus() == numOrderBean.getStatus()) {
                        numOrderBean.setCount(orderCountDetail.getCount());
                    }
                }
            }


            // Only the text of existing custom views is rewritten, so the highlight colors set by
            // changeTab stay as they are; mOrderDetails needs an entry for each tab.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                OrderCountDetail numOrderBean = mOrderDetails.get(i);
                View mCurTabView = mTabLayout.getTabAt(i).getCustomView();
                if (mCurTabView != null) {
                    TextView num = mCurTabView.findViewById(R.id.tab_num);
                    TextView name = mCurTabView.findViewById(R.id.tab_name);

                    num.setText(getCountNum(numOrderBean.getCount()));
                    name.setText(numOrderBean.getStatusName());
                }
            }
        }
    }

    @Override
    protected void onChangeCurrentPage(int current) {
        // When the item actually changes, ViewPager2 fires onPageSelected, which runs changeTab;
        // selecting the tab explicitly keeps the TabLayout in step.
        mViewPager.setCurrentItem(current);
        mTabLayout.getTabAt(current).select();
    }

    /**
     * Rebuilds every tab view from numOrderBeans, highlights the one at position and makes it
     * mCurrentTabview. Each tab's parent view gets its index as a tag and the shared
     * mTabOnClickListener, and numOrderBeans needs an entry for each tab.
     */
    void initCurstomView(int position, List<OrderCountDetail> numOrderBeans) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            OrderCountDetail numOrderBean = numOrderBeans.get(i);
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            if (position == i) {
                mCurrentTabview = getTabView(i, true, numOrderBean);
                tab.setCustomView(mCurrentTabview);
            } else {
                tab.setCustomView(getTabView(i, false, numOrderBean));
            }

            if (tab.getCustomView() != null) {
                View parent = (View) tab.getCustomView().getParent();
                parent.setTag(i);
                parent.setOnClickListener(mTabOnClickListener);
            }
        }
    }

    public void changeTab(int position, View mCurTabView) {
        // mSelected is updated first so that the onFilterResultChange call at the end forwards the
        // empty filter to the newly selected page.
        mSelected = position;
        // The old view is un-highlighted before mCurrentTabview is overwritten; doing it later
        // would lose the reference and leave two tabs highlighted.
        selectedView(mCurrentTabview, false);
        if (mCurTabView == null) {
            mCurrentTabview = mTabLayout.getTabAt(position).getCustomView();
        } else {
            mCurrentTabview = mCurTabView;
        }
        selectedView(mCurrentTabview, true);
        changeShadow(position);
        // Switching pages always drops the filter: the label color resets and the new page
        // receives an empty map.
        onFilterResultChange(new HashMap<String, String>());
    }

    public void changeShadow(int position) {
        // Position 0 hides the left shadow. The last position hides the right one. Example:
        // with 5 tabs, position 4 satisfies 4 + 1 >= 5.
        if (position <= 0) {
            leftImage.setVisibility(View.INVISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        } else if (position + 1 >= mOrderDetails.size()) {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.INVISIBLE);
        } else {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates a fresh tab_item with no parent. Colors are applied only while the fragment is
     * added, because getResources() throws once it is detached; otherwise the layout's own colors
     * remain.
     */
    public View getTabView(int position, boolean select, OrderCountDetail numOrderBean) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_item, null);
        TextView num = view.findViewById(R.id.tab_num);
        TextView name = view.findViewById(R.id.tab_name);

        //设置颜色
        if (select) {
            if (isAdded()) {
                name.setTextColor(getResources().getColor(R.color.colorMainPrimary));
                num.setTextColor(getResources().getColor(R.color.colorMainPrimary));
            }
        } else {
            if (isAdded()) {
                name.setTextColor(getResources().getColor(R.color.color_normal_txt));
                num.setTextColor(getResources().getColor(R.color.color_normal_txt));
            }
        }
        //设置数量和名称
        num.setText(getCountNum(numOrderBean.getCount()));
        name.setText(numOrderBean.getStatusName());

        return view;
    }

    public void selectedView(View view, boolean select) {
        // A null view is ignored, which covers the first changeTab, made before any tab has been
        // highlighted.
        if (view != null) {
            TextView num = view.findViewById(R.id.tab_num);
            TextView name = view.findViewById(R.id.tab_name);

            //设置颜色
            if (select) {
                if (isAdded()) {
                    name.setTextColor(getResources().getColor(R.color.colorMainPrimary));
                    num.setTextColor(getResources().getColor(R.color.colorMainPrimary));

                }
            } else {
                if (isAdded()) {
                    name.setTextColor(getResources().getColor(R.color.color_normal_txt));
                    num.setTextColor(getResources().getColor(R.color.color_normal_txt));
                }
            }
        }
    }

    private String getCountNum(int count) {
        // Caps the tab badge: 99 shows "99" and 100 or more shows "99+"; anything at or below 99,
        // including negatives, passes through unchanged.
        if (count <= 99) {
            return String.valueOf(count);
        } else {
            return "99+";
        }
    }

    @Override
    public String getUiCode() {
        // Returns the selected page's code, or an empty string when mSelected is past the end of
        // the list or that slot holds null.
        if (mFragments.size() > mSelected) {
            FeedFragment fragment = mFragments.get(mSelected);
            if (fragment != null) {
                return fragment.getUiCode();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    private void clickFilter() {
        // The loading dialog is shown before the request and dismissed in both branches of
        // onResponse.
        final Dialog dialog = loadDialogUtils.createLoadingDialog(getActivity(), "获取中...");
        dialog.show();
        Map<String, String> param = new HashMap<>();
        param.put("cityCode", SpUserInfoUtil.getCityCode());
        // status carries the selected page's biz type as a string, so the filter options depend on
        // which tab is open.
        param.put("status", mFragments.get(mSelected).mBizType + "");

        ServiceGenerator.createService(OrderListApi.class).getFilterList(param).enqueue(new LinkCallbackAdapter<Result<FilterBean>>(getActivity()) {
            @Override
            public void onResponse(Result<FilterBean> entity, Response<?> originResponse, Throwable error) {
                super.onResponse(entity, originResponse, error);
                // A missing entity or missing data is treated as a network error.
                if (entity != null && entity.data != null) {
                    dialog.dismiss();
                    FilterBean filterBean = entity.data;
                    if (filterBean.filters != null && !filterBean.filters.isEmpty()) {
                        // The filter page receives the current filterParam as its starting
                        // selection and the fetched filters, both as JSON, and is launched from
                        // this fragment with request code 17.
                        Router.create("bjservicer://more/filter/page")
                                .with(MoreFilterActivity.INIT_PARAM, GsonUtils.toJsonString(filterParam))
                                .with(MoreFilterActivity.FILTER_DATA, GsonUtils.toJsonString(filterBean.filters))
                                .requestCode(17)
                                .navigate(OrderFragment.this);
                    } else {
                        // An empty or missing filter list shows a toast instead of opening the
                        // page.
                        ToastUtil.toast("暂无筛选项");
                    }
                } else {
                    dialog.dismiss();
                    ToastUtil.toast("网络错误");
                }
            }
        });
    }
}
