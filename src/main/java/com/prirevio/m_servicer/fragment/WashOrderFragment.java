/*
 * Hosts the wash-order screen: two child list pages in a pager, a custom tab strip in the title
 * bar, and a station selector. Tapping a tab or the selector goes through onTabChange, which
 * records the position, moves the pager, writes 10 or 13 into WashManager's tab flag and refreshes
 * the page that flag points to. The same flag decides which child page receives results decoded in
 * onChildActivityResult. The station listener is registered on WashManager when the view is built
 * and removed in onDestroyView.
 */
package com.prirevio.m_servicer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.PageCallbackBean;
import com.prirevio.m_servicer.fragment.wash.WashGetFragment;
import com.prirevio.m_servicer.fragment.wash.WashSendFragment;
import com.prirevio.m_servicer.listener.CommListener;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.view.BanViewPager;
import com.prirevio.m_servicer.view.SelectView;
import com.prirevio.m_servicer.view.TitleTabView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.zeus.ui.bar.ZeusTitleBar;
import com.zeus.ui.indicator.IZeusTab;
import com.zeus.ui.indicator.IZeusTabIndicator;
import com.zeus.ui.indicator.ZeusCommonNavigator;
import com.zeus.ui.indicator.ZeusIndicator;
import com.zeus.ui.indicator.adapter.ZeusIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 洗护订单列表
 *
 */
public class WashOrderFragment extends BaseOrderFragement {
    private static final String TAG = "WashOrderFragment";
    /**
     * Child pages in tab order, built in initView and handed out by the pager adapter, so entry i
     * here must match titles[i].
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels; the length of this array sets the navigator tab count, the number of child pages
     * and the TabLayout tab count.
     */
    private String[] titles = new String[]{"取衣", "送衣"};
    private ZeusCommonNavigator navigator;
    /**
     * Position of the last tab chosen through onTabChange, starting at 0; a click on the station
     * selector reapplies it so the visible page reloads.
     */
    public int mLastChangePosition = 0;


    private BanViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Kept as fields as well as in the list so onTabChange and onResultChange can call the two
     * pages directly.
     */
    private WashGetFragment washGetFragment;
    private WashSendFragment washSendFragment;
    /**
     * Held so onDestroyView can unregister the same listener instance that initSelectView added.
     */
    private CommListener mStationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wash_order, container, false);
        initView(view);
        return view;
    }

    /**
     * Order matters here: mSelectView is created before initSelectView, whose success callback
     * fills it, and the child pages exist before the pager adapter that serves them is set.
     */
    private void initView(View view) {
        ZeusTitleBar zeusTitleBar = view.findViewById(R.id.oder_title_bar);
        ZeusIndicator zeusIndicator = new ZeusIndicator(getActivity());

        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tab_layout);

        navigator = new ZeusCommonNavigator(getActivity());
        // Supplies one TitleTabView per title and stores its index as the view tag, which the
        // click handler reads back as the target position.
        navigator.setAdapter(new ZeusIndicatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IZeusTab getTab(int index) {
                TitleTabView titleTabView = new TitleTabView(getActivity());
                titleTabView.setText(titles[index]);
                titleTabView.setTag(index);
                titleTabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A return value of 1 from the analytics bridge ends the click here
                        // without switching tabs.
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        int pos = (int) v.getTag();
                        onTabChange(pos);
                    }
                });
                return titleTabView;
            }

            @Override
            public IZeusTabIndicator getIndicator() {
                return null;
            }
        });

        zeusIndicator.setNavigator(navigator);
        zeusTitleBar.addZeusChild(zeusIndicator, false, 0);
        mSelectView = new SelectView(getActivity());
        initSelectView();
        zeusTitleBar.addZeusChild(mSelectView, false, 2);

        fragments.clear();
        // Index 0 becomes the WashGetFragment page and any other index the WashSendFragment page;
        // one TabLayout tab is added per page.
        for (int i = 0; i < titles.length; i++) {
            if (i ==0) {
                washGetFragment = new WashGetFragment();
                fragments.add(washGetFragment);
            } else  {
                washSendFragment = new WashSendFragment();
                fragments.add(washSendFragment);
            }

            tabLayout.addTab(tabLayout.newTab());
        }
        // getItem hands out the instances built above instead of creating new ones, so
        // washGetFragment and washSendFragment refer to the pager's own pages.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // setupWithViewPager fills the tabs from the adapter's page titles; passing false means it
        // does not follow later adapter data changes.
        tabLayout.setupWithViewPager(viewPager,false);
    }



    /**
     * Position 0 maps to flag 10 and any other position to 13; the refresh then branches on the
     * flag read back from WashManager, so pos 1 stores 13 and refreshes washSendFragment.
     */
    private void  onTabChange(int pos){
        mLastChangePosition = pos;
        navigator.onPageSelected(pos);
        viewPager.setCurrentItem(pos);

        //变更洗护标识
        if(0==pos){
            WashManager.getInstance().setTabSelected(10);
        }else {
            WashManager.getInstance().setTabSelected(13);
        }


        if(WashManager.getInstance().getTabSelected() == 10){
            washGetFragment.refreshCurrentPage();
        }else{
            washSendFragment.refreshCurrentPage();
        }

    }


    private void initSelectView() {
        // On success the selector is filled through WashManager, and a selector click reruns
        // onTabChange on the remembered position so the current list reloads; errors are ignored.
        WashManager.getInstance().addMonitor(mStationListener = new CommListener() {
            @Override
            public void onSuc(Object object) {
                WashManager.getInstance().initSelectView(getActivity(), mSelectView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }
                        onTabChange(mLastChangePosition);
                    }
                });
            }

            @Override
            public void onError(Object object) {
            }
        });
        // The monitor is added before the station request is sent, so the listener is already in
        // place when a result can be delivered.
        WashManager.getInstance().requestWashStation(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener so station results are no longer delivered to this fragment
        // once its view is gone.
        WashManager.removeMonitor(mStationListener);
    }

    @Override
    protected void onChangeCurrentPage(int pos) {

    }

    /**
     * Decodes the "callBackJson" extra with Gson into a PageCallbackBean; a null intent or an
     * absent or empty extra stops here. For requestCode 12 with a true closeAttendancePage it
     * calls onChangeCurrentPage(0), then passes the decoded bean to onResultChange.
     */
    public void onChildActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String callBackJson = data.getStringExtra("callBackJson");
            if (null != callBackJson && !callBackJson.isEmpty()) {
                Gson gson = new Gson();
                PageCallbackBean bean = gson.fromJson(callBackJson, PageCallbackBean.class);
                if (requestCode == 12) {
                    if (PageCallbackBean.isTrue(bean.getCloseAttendancePage())) {
                        onChangeCurrentPage(0);
                    }
                }
                onResultChange(requestCode, bean);
            }
        }
    }

    @Override
    public void onResultChange(int requestCode, PageCallbackBean bean) {
        if (null == bean) {
            return;
        }
        if(WashManager.getInstance().getTabSelected() == 10){
            washGetFragment.onResultChange(requestCode, bean);
        }else{
            washSendFragment.onResultChange(requestCode, bean);
        }

    }


    @Override
    protected void onFilterResultChange(Map<String, String> params) {

    }

    @Override
    public void upDateTitleNumView(List<OrderCountDetail> orderCountDetails) {

    }
}
