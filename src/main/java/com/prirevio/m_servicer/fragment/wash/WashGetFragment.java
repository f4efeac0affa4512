/*
 * Shows pickup-wash orders as swipeable tabs. It takes the four entries from
 * TabConstant.initGetWashTabLayout and creates one FeedFragment per entry, each tagged
 * WISH_BILL_GET. The feeds are bound through TabAdapter to a ViewPager2, and a TabLayoutMediator
 * links that pager to the TabLayout with custom tab views. Each page change goes to changeTab,
 * which moves the highlight from the view kept in mCurrentTabview to the new tab and sets the edge
 * shadows, with mSelected holding the current index between calls. Once the view exists it
 * requests header data from OrderRepository and observes a LiveDataBus channel, and
 * upDateTitleNumView copies counts into mOrderDetails by status and redraws each tab.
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
import com.prirevio.m_servicer.role.RoleController;
import com.google.android.material.tabs.TabLayout;
import com.zeus.ui.bar.ZeusTitleBar;
import com.zeus.ui.widget.ZeusTitle;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class WashGetFragment extends BaseOrderFragement {
    private static final String TAG = WashGetFragment.class.getSimpleName();
    /**
     * Custom view of the tab currently drawn in the highlight color. changeTab resets this view's
     * colors before replacing it. It stays null until the mediator configures the tab at
     * mSelected.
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
        titleBar.setVisibility(View.GONE);  //隐藏标题栏
        new ZeusTitle(getActivity());
        //初始化tab view组件
        mTabLayout = view.findViewById(R.id.order_tab_layout);
        mViewPager = view.findViewById(R.id.order_viewpager);
        leftImage = view.findViewById(R.id.left_image);
        rightImage = view.findViewById(R.id.right_image);
        // Must be set before the mediator attaches, because onConfigureTab reads mOrderDetails by
        // tab position, and upDateTitleNumView later writes counts into these same objects.
        mOrderDetails = TabConstant.initGetWashTabLayout();
        if (RoleController.getInstance().isWash()) {//取洗衣不显示标题栏，网格化显示tab
            titleBar.setVisibility(View.GONE);
            // Fixed mode with fill gravity splits the width evenly among the four tabs instead of
            // letting them scroll.
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

        // Must run after mViewPager is found, since it reads the pager's inner RecyclerView by
        // reflection.
        resetTouchSlopField();
        for (OrderCountDetail orderCountDetail : mOrderDetails) {
            // Feeds are built in list order, so page i shows the orders for mOrderDetails entry i.
            // Every feed also receives WISH_BILL_GET as its second argument.
            FeedFragment fragment = FeedFragment.newInstance(orderCountDetail.getStatus(), TabConstant.WISH_BILL_GET);
            mFragments.add(fragment);
        }

        TabAdapter mPagerAdapter = new TabAdapter(getActivity(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        new TabLayoutMediator(mTabLayout, mViewPager, true, new TabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Also keeps the selected tab's view in mCurrentTabview, so changeTab can clear its
                // highlight on the first page change.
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
        // Each page selection ends in changeTab with a null view, so the view to highlight is
        // looked up from the TabLayout.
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
     * Reads ViewPager2's private mRecyclerView and multiplies that RecyclerView's mTouchSlop by
     * six, so a finger must move six times farther before the pager starts a swipe; for example, a
     * slop of 8 px becomes 48 px. Each call multiplies the current value again, so it is run once
     * per newly inflated pager. Any reflection failure, such as a renamed field, is swallowed and
     * the default slop stays.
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
        // Uses the same WISH_BILL_GET type the feeds were created with, so the header request
        // refers to the same list as the pages.
        OrderRepository.getInstance(getActivity()).requestOrderHeadApi(-1, TabConstant.WISH_BILL_GET);
    }

    @Override
    protected void onFilterResultChange(Map<String, String> result) {

    }

    @Override
    public void onResultChange(int typeChange, PageCallbackBean pageCallbackBean) {
        // Forwards only to the feed on the current page and drops a null bean. mSelected must be a
        // valid index into mFragments.
        if (pageCallbackBean != null && mFragments.get(mSelected) != null) {
            mFragments.get(mSelected).onResultChange(typeChange, pageCallbackBean);
        }
    }

    public void registObserver() {
        // The null check keeps repeat calls from adding a second observer. Observing with the
        // activity as lifecycle owner means the observer is removed when the activity is
        // destroyed, not when this fragment's view is.
        if (mFeedObserver == null) {
            mFeedObserver = new OrderObserver();
            //取洗订单更改tab
            LiveDataBus.get().with("bus_wash_get_change_tab").observe(getActivity(), mFeedObserver);
        }
    }

    /**
     * 更新tab数字
     *
     * @param orderCountDetails
     */
    public void upDateTitleNumView(List<OrderCountDetail> orderCountDetails) {
        // Null input leaves both the counts and the tab views unchanged.
        if (orderCountDetails != null) {
            for (OrderCountDetail cmp : orderCountDetails) {
                for (OrderCountDetail old : mOrderDetails) {
                    // Matching is by status: entries whose status is not among the tabs are
                    // ignored, tabs missing from the input keep their old count, and when two
                    // entries share a status the later one wins.
                    if (cmp.getStatus() == old.getStatus()) {
                        old.setCount(cmp.getCount());
                    }
                }
            }
            // Redraws by index, which relies on the tabs being in the same order and number as
            // mOrderDetails. Tabs without a custom view are skipped.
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
        // treeNum must be a valid tab index, because getTabAt returns null otherwise. When the
        // page actually changes, the page callback then runs changeTab.
        mViewPager.setCurrentItem(treeNum);
        mTabLayout.getTabAt(treeNum).select();
    }

    //更改tab样式
    public void changeTab(int postion, View view) {
        //取消前一个view的选中
        mSelected = postion;
        // The old view is reset before mCurrentTabview is replaced. On the first change it is the
        // view stored by onConfigureTab.
        selectedView(mCurrentTabview, false);
        // A caller may pass the tab view directly; null means the custom view of the tab at
        // postion is fetched instead.
        if (view == null)
            mCurrentTabview = mTabLayout.getTabAt(postion).getCustomView();//获取选中的
        else mCurrentTabview = view;
        //改变选中view的选中
        selectedView(mCurrentTabview, true);
        changeShadow(postion);
    }

    /**
     * With the four wash tabs, position 0 hides the left shadow, positions 1 and 2 show both, and
     * position 3 hides the right one since 3 + 1 >= 4. A one-tab list falls into the first branch
     * and keeps the right shadow shown.
     */
    public void changeShadow(int postion) {
        // Position 0 hides the left shadow; at or past the last index the right shadow
        // is hidden instead.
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
     * Inflates tab_item without a parent and fills in the count and label. Colors are set only
     * while the fragment is added, because getResources needs an attached context; a detached
     * fragment leaves the layout's default colors.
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
     * A null view, as before any tab has been configured, is ignored. The colors match those
     * getTabView applies.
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
     * Caps the badge text: 99 shows as "99" and 100 as "99+". Negative counts print unchanged.
     */
    private String getCountNum(int nums) {
        return nums <= 99 ? String.valueOf(nums) : "99+";
    }
}
