/*
 * Shows delivery-wash orders as tabs over a ViewPager2. Each of the four entries from
 * TabConstant.initSendWashTabLayout gets a FeedFragment tagged WISH_BILL_SEND, and the feeds are
 * wired through TabAdapter and a TabLayoutMediator that installs custom tab views. Page changes go
 * to changeTab, which moves the highlight from the view kept in mCurrentTabview to the new tab and
 * sets the edge shadows by position. Once the view exists it requests header data from
 * OrderRepository and observes its own LiveDataBus channel. upDateTitleNumView copies counts into
 * mOrderDetails by status and then redraws the tab labels.
 */
package com.prirevio.m_servicer.fragment.wash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.PageCallbackBean;
import com.prirevio.m_servicer.feed.bus.LiveDataBus;
import com.prirevio.m_servicer.feed.fragment.FeedFragment;
import com.prirevio.m_servicer.feed.repository.OrderRepository;
import com.prirevio.m_servicer.feed.view.TabLayoutMediator;
import com.prirevio.m_servicer.fragment.BaseOrderFragement;
import com.prirevio.m_servicer.fragment.adapter.TabAdapter;
import com.prirevio.m_servicer.fragment.order.helper.TabConstant;
import com.google.android.material.tabs.TabLayout;
import com.zeus.ui.bar.ZeusTitleBar;
import com.zeus.ui.widget.ZeusTitle;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class WashSendFragment extends BaseOrderFragement {
    private static final String TAG = "WashGetFragment";
    /**
     * Tab view currently drawn in the highlight color. It is null until the mediator configures
     * the tab at mSelected, and changeTab resets it before replacing it.
     */
    public View mCurrentTabview = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ZeusTitleBar titleBar = view.findViewById(R.id.oder_title_bar);
        new ZeusTitle(getActivity());
        //初始化tab view组件
        mTabLayout = view.findViewById(R.id.order_tab_layout);
        mViewPager = view.findViewById(R.id.order_viewpager);
        leftImage = view.findViewById(R.id.left_image);
        rightImage = view.findViewById(R.id.right_image);
        // Must be in place before the mediator attaches, since tab configuration and count updates
        // both index this list by position.
        mOrderDetails = TabConstant.initSendWashTabLayout();
        // The title bar is hidden and the tabs fixed without any role check, so the four tabs
        // always share the width evenly.
        titleBar.setVisibility(View.GONE);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Needs mViewPager already assigned, because it reaches into the pager's inner
        // RecyclerView.
        resetTouchSlopField();
        for (OrderCountDetail orderCountDetail : mOrderDetails) {
            // Creates one feed per tab in list order, so page i matches mOrderDetails entry i.
            // Each feed is passed WISH_BILL_SEND.
            FeedFragment fragment = FeedFragment.newInstance(orderCountDetail.getStatus(), TabConstant.WISH_BILL_SEND);
            mFragments.add(fragment);
        }
        TabAdapter mPagerAdapter = new TabAdapter(getActivity(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        new TabLayoutMediator(mTabLayout, mViewPager, true, new TabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The selected tab's view ends up in mCurrentTabview, so the first changeTab
                // un-highlights it.
                View tabView = getTabView(
                        position,
                        mSelected == position,
                        mOrderDetails.get(position)
                );
                if (mSelected == position) {
                    mCurrentTabview = tabView;
                }
                tab.setCustomView(tabView);
            }
        }).attach();
        // A page selection calls changeTab with a null view, so the newly highlighted view comes
        // from the TabLayout.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                changeTab(position, null);
            }
        });
        registObserver();
    }

    /**
     * Multiplies the touch slop of ViewPager2's inner RecyclerView by six through reflection, so a
     * slop of 8 px becomes 48 px and short sideways drags no longer turn the page. It is run once
     * per new pager, since a second call would multiply again. A failure to find or set either
     * field is swallowed and the default slop remains.
     */
    public void resetTouchSlopField() {
        try {
            // mRecyclerView 对象
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView mRecyclerView = (RecyclerView) recyclerViewField.get(mViewPager);
            // mTouchSlop 对象
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int mTouchSlop = (int) touchSlopField.get(mRecyclerView);
            touchSlopField.set(mRecyclerView, mTouchSlop * 6);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests header data with the same WISH_BILL_SEND type the feeds were built with.
        OrderRepository.getInstance(getActivity()).requestOrderHeadApi(-1, TabConstant.WISH_BILL_SEND);
    }

    @Override
    public void onResultChange(int typeChange, PageCallbackBean pageCallbackBean) {
        // Only the feed on the current page receives the result, and a null bean is dropped.
        // mSelected has to index into mFragments.
        if (pageCallbackBean != null && mFragments.get(mSelected) != null) {
            mFragments.get(mSelected).onResultChange(typeChange, pageCallbackBean);
        }
    }

    public void registObserver() {
        // Guarded so that a second call does not add another observer. The activity is the
        // lifecycle owner, so the observer outlives this fragment's view until the activity is
        // destroyed.
        if (mFeedObserver == null) {
            mFeedObserver = new OrderObserver();
            LiveDataBus.get().with("bus_wash_send_change_tab").observe(getActivity(), mFeedObserver);
        }
    }
    @Override
    protected void onFilterResultChange(Map<String, String> result) {

    }

    /**
     * Null input changes nothing. Counts are matched by status, so unknown statuses are ignored,
     * tabs absent from the input keep their old count, and a later duplicate status overwrites an
     * earlier one.
     */
    public void upDateTitleNumView(List<OrderCountDetail> orderCountDetails) {
        if (orderCountDetails != null) {
            for (OrderCountDetail cmp : orderCountDetails) {
                for (OrderCountDetail old : mOrderDetails) {
                    if (cmp.getStatus() == old.getStatus()) {
                        old.setCount(cmp.getCount());
                    }
                }
            }
            // Tab i is redrawn from mOrderDetails entry i, so the two must stay in the same order
            // and size. Tabs without a custom view are skipped.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                OrderCountDetail bean = mOrderDetails.get(i);
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView numView = customView.findViewById(R.id.tab_num);
                    TextView nameView = customView.findViewById(R.id.tab_name);
                    numView.setText(getCountNum(bean.getCount()));
                    nameView.setText(bean.getStatusName());
                }
            }
        }
    }

    @Override
    public void onChangeCurrentPage(int treeNum) {
        // treeNum must be within the tab count, because getTabAt returns null outside it. When the
        // page changes, the page callback then runs changeTab.
        mViewPager.setCurrentItem(treeNum);
        mTabLayout.getTabAt(treeNum).select();
    }

    //更改tab样式
    public void changeTab(int postion, View view) {
        //取消前一个view的选中
        mSelected = postion;
        // Clears the previous highlight first. On the first change that view is the one stored
        // during tab configuration.
        selectedView(mCurrentTabview, false);
        // A null view means the custom view of the tab at postion is looked up; a non-null one is
        // used as given.
        if (view == null)
            mCurrentTabview = mTabLayout.getTabAt(postion).getCustomView();//获取选中的
        else mCurrentTabview = view;
        //改变选中view的选中
        selectedView(mCurrentTabview, true);
        changeShadow(postion);
    }

    /**
     * With four tabs, position 0 hides the left shadow, 1 and 2 show both, and 3 hides the right
     * shadow because 3 + 1 >= 4. A single tab falls into the first branch.
     */
    public void changeShadow(int postion) {
        // Left shadow hidden at position 0, right shadow hidden from the last index on,
        // both shown in between.
        if (postion <= 0) {
            leftImage.setVisibility(View.INVISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        } else if (postion + 1 >= mOrderDetails.size()) {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.INVISIBLE);
        } else {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates tab_item without a parent and sets the count and label. Colors change only while
     * the fragment is added, since getResources requires an attached context; otherwise the layout
     * defaults stay.
     */
    public View getTabView(int postion, boolean isSelect, OrderCountDetail bean) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_item, null);
        TextView numView = (TextView) view.findViewById(R.id.tab_num);
        TextView nameView = view.findViewById(R.id.tab_name);
        if (isSelect) {
            if (isAdded()) {
                nameView.setTextColor(getResources().getColor(R.color.colorMainPrimary));
                numView.setTextColor(getResources().getColor(R.color.colorMainPrimary));
            }
        } else {
            if (isAdded()) {
                nameView.setTextColor(getResources().getColor(R.color.color_normal_txt));
                numView.setTextColor(getResources().getColor(R.color.color_normal_txt));
            }
        }
        numView.setText(getCountNum(bean.getCount()));
        nameView.setText(bean.getStatusName());
        return view;
    }

    /**
     * Ignores a null view. It applies the same two colors as getTabView.
     */
    public void selectedView(View view, boolean isSelected) {
        if (view != null) {
            TextView numView = (TextView) view.findViewById(R.id.tab_num);
            TextView nameView = view.findViewById(R.id.tab_name);
            if (isSelected) {
                if (isAdded()) {
                    nameView.setTextColor(getResources().getColor(R.color.colorMainPrimary));
                    numView.setTextColor(getResources().getColor(R.color.colorMainPrimary));
                }
            } else {
                if (isAdded()) {
                    nameView.setTextColor(getResources().getColor(R.color.color_normal_txt));
                    numView.setTextColor(getResources().getColor(R.color.color_normal_txt));
                }
            }
        }
    }

    /**
     * Counts above 99 show as "99+", so 100 becomes "99+" while 99 stays "99".
     */
    private String getCountNum(int nums) {
        return nums <= 99 ? String.valueOf(nums) : "99+";
    }


}
