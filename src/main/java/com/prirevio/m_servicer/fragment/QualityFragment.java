/*
 * Hosts the wash screen's two tabs, collecting clothes (InStorageFragment) and quality tests
 * (QualityExamineFragment), as child fragments in a BanViewPager. The pager is driven by a custom
 * tab strip in the title bar, not by the hidden TabLayout. A tab click swaps the header above the
 * pager, moves the pager and asks that child to reload. The radio group and the station selector
 * reload the collecting list with a state filter kept in currentState, reading the station from
 * WashManager each time. The create header posts a new quality test and opens it, the scan header
 * starts ScanActivity, and onScanCodeBack routes the scanned code.
 */
package com.prirevio.m_servicer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.ScanActivity;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.bean.WashStationBean;
import com.prirevio.m_servicer.listener.CommListener;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.net.WashApi;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.GsonUtils;
import com.prirevio.m_servicer.utils.LogUtils;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.prirevio.m_servicer.view.BanViewPager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class QualityFragment extends Fragment {
    private static final String TAG = "QualityFragment";
    /**
     * Filled once in onCreateView: index 0 is the collecting list and index 1 the quality list,
     * matching titles and the tab tags.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private BanViewPager viewPager;
    private String[] titles = {"收衣", "质检"};
    private InStorageFragment mInStorageFragment;
    private QualityExamineFragment mQualityExamineFragment;
    private ZeusCommonNavigator navigator;
    private RadioGroup mRaidoGroup;
    private LinearLayout mScanOrderCodeLayout;
    private TabLayout tabLayout;
    private RelativeLayout mGetClothHeaderLayout;
    private LinearLayout mQualityCreateHeaderLayout;

    private int mCurrentTab = 30;
    private WashStationBean.ListBean selectedBean = null;
    public static int REQUEST_CODE = 1004;
    /**
     * State filter last sent to InStorageFragment, set from the radio group to -1, 10 or 20; it
     * starts at -1.
     */
    private int currentState = -1;
    /**
     * Kept so that onDestroyView can pass the same listener to removeMonitor.
     */
    private CommListener mStationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quality, container, false);

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewpager);
        // Hidden, because tab switching goes through the navigator tabs added to the title bar,
        // which call onTabChange.
        tabLayout.setVisibility(View.GONE);


        mRaidoGroup = view.findViewById(R.id.radioGroup);
        mScanOrderCodeLayout = view.findViewById(R.id.scan_order_code);
        mQualityCreateHeaderLayout = view.findViewById(R.id.create_quality_header);
        mGetClothHeaderLayout = view.findViewById(R.id.get_cloth_header);

        mQualityCreateHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                WashStationBean.ListBean washBean = WashManager.getInstance().getWashBean();
                if (washBean == null) {
                    return;
                }
                Map map = new HashMap();
                // Nothing is created until a station is selected.
                map.put("bizCircleId", washBean.getId());
                map.put("bizCircleName", washBean.getStationName());
                // serviceOrderType is always sent as 12 and ucName is the cached staff name; the
                // map becomes the JSON body below.
                map.put("serviceOrderType", 12);
                map.put("ucName", customerName());


                RequestBody requestBodyPost = null;
                requestBodyPost = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(map));


                ServiceGenerator.createService(WashApi.class).createQuality(requestBodyPost).enqueue(new LinkCallbackAdapter<Result<String>>(getActivity()) {

                    @Override
                    public void onResponse(Result<String> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);

                        // entity.data holds the code of the record just created.
                        if (entity != null && entity.data != null) {
                            String data = entity.data;
                            // open the newly created record's details
                            mQualityExamineFragment.jumpQualityDetails(908, data);
                            // Reloads the quality list from page 1 so the new record appears; this
                            // relies on the child's mRefreshLayout, which is set in its
                            // onCreateView.
                            mQualityExamineFragment.refreshFirstPage();
                        }
                    }
                });
            }
        });

        ZeusTitleBar bar = (ZeusTitleBar) view.findViewById(R.id.oder_title_bar);
        ZeusIndicator indicator = new ZeusIndicator(getActivity());

        navigator = new ZeusCommonNavigator(getActivity());
        navigator.setAdapter(new ZeusIndicatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IZeusTabIndicator getIndicator() {
                return null;
            }

            @Override
            public IZeusTab getTab(int index) {

                // A new TitleTabView is built per call, and the click handler reads the tab's
                // position back from its tag.
                TitleTabView tabView = new TitleTabView(getActivity());

                // the tag holds the tab position
                if (index == 0) {
                    tabView.setText("收衣");
                    tabView.setTag(0);
                } else {
                    tabView.setText("质检");
                    tabView.setTag(1);
                }
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }

                        LogUtils.log(TAG, "" + v.getTag());

                        // The tag was set as an Integer, so this unboxes to 0 or 1.
                        int tag = (int) v.getTag();

                        // Tab 0 shows the collecting header and tab 1 the create-test header; both
                        // belong to this fragment's layout, outside the pager.
                        if (tag == 0) {
                            mGetClothHeaderLayout.setVisibility(View.VISIBLE);
                            mQualityCreateHeaderLayout.setVisibility(View.GONE);

                        } else if (1 == tag) {
                            mGetClothHeaderLayout.setVisibility(View.GONE);
                            mQualityCreateHeaderLayout.setVisibility(View.VISIBLE);
                        }

                        onTabChange(tag);
                    }
                });

                return tabView;
            }
        });

        // The indicator goes into the title bar at position 0 and the station selector at position
        // 2.
        indicator.setNavigator(navigator);
        bar.addZeusChild(indicator, false, 0);


        SelectView selectView = new SelectView(getActivity());
        initSelectView(selectView);
        bar.addZeusChild(selectView, false, 2);


        // Each radio button maps to a state filter for onSelectedChanged: all_one to -1, all_two
        // to 10 and all_three to 20; the station itself is not changed.
        mRaidoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.all_one) {
                    onSelectedChanged(-1);
                } else if (checkedId == R.id.all_two) {
                    onSelectedChanged(10);

                } else if (checkedId == R.id.all_three) {
                    onSelectedChanged(20);
                }
            }
        });


        // The child fragments must exist before onSelectedChanged at the end of this method and
        // before any tab click, since both call into them.
        for (int i = 0; i < titles.length; i++) {

            if (i == 0) {
                mInStorageFragment = InStorageFragment.newInstance(titles[0]);
                fragments.add(mInStorageFragment);
            } else {
                mQualityExamineFragment = QualityExamineFragment.newInstance(titles[i]);
                fragments.add(mQualityExamineFragment);
            }
            tabLayout.addTab(tabLayout.newTab());
        }

        // getItem returns the prebuilt instances held in fragments instead of creating new ones,
        // so the pager is given the same objects that mInStorageFragment and
        // mQualityExamineFragment point to.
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

        tabLayout.setupWithViewPager(viewPager, false);


        mScanOrderCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                // scanType "1" goes as an extra, and the activity rather than this fragment starts
                // ScanActivity, so the result returns with REQUEST_CODE to the activity's
                // onActivityResult.
                Intent i = new Intent(getActivity(), ScanActivity.class);
                i.putExtra("scanType", "1");
                getActivity().startActivityForResult(i, REQUEST_CODE);
            }
        });

        // Loads the collecting list once, with the initial state -1 and whatever station
        // WashManager holds at this moment.
        onSelectedChanged(currentState);
        return view;
    }

    /**
     * Moves the navigator and the pager by hand, since the hidden TabLayout does no selection,
     * then lets the chosen child reload its own list.
     */
    private void onTabChange(int tag) {

        navigator.onPageSelected(tag);
        viewPager.setCurrentItem(tag);
        if (tag == 0) {
            mInStorageFragment.onTabClick();
        } else if (1 == tag) {
            mQualityExamineFragment.onTabClick();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the listener registered in initSelectView to WashManager.removeMonitor, so the
        // add and the remove match the view's lifetime.
        WashManager.removeMonitor(mStationListener);
    }

    /**
     * Registers the monitor before calling requestWashStation, so it is in place when the station
     * result is delivered. On success WashManager fills the selector, and a click there reloads
     * the collecting list for the selected station with the current state filter.
     */
    void initSelectView(final SelectView selectView) {

        WashManager.getInstance().addMonitor(mStationListener = new CommListener() {
            @Override
            public void onSuc(Object netObj) {
                WashManager.getInstance().initSelectView(getActivity(), selectView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        onSelectedChanged(currentState);
                    }
                });
            }

            @Override
            public void onError(Object netObj) {

            }
        });

        WashManager.getInstance().requestWashStation(getActivity());
    }

    /**
     * Reads the station at call time, records state as currentState and reloads only the
     * collecting list, not the quality list; with no station the id is the empty string.
     */
    void onSelectedChanged(int state) {

        selectedBean = WashManager.getInstance().getWashBean();

        String id = "";
        if (selectedBean != null) {
            id = selectedBean.getId() + "";
        }

        currentState = state;
        mInStorageFragment.requestListData(id, state);
    }

    /**
     * Codes longer than 6 characters open the collecting page with request code 904, so a
     * 7-character code is accepted while a 6-character code, or null, gets the rescan toast.
     */
    public void onScanCodeBack(String orderCode) {

        if (orderCode != null && orderCode.length() > 6) {

            Router.create("bjservicer://flutter/container")
                    .with("flutter_url", "bjservicer://wash_collect_storage_page")
                    .with("orderCode", orderCode)
                    .requestCode(904).navigate(getActivity());
        } else {

            ToastUtil.toast("请重新扫描");
        }
    }

    /**
     * Works like onSelectedChanged but keeps currentState, reloading the collecting list for the
     * current station.
     */
    public void refresh() {

        selectedBean = WashManager.getInstance().getWashBean();

        String id = "";
        if (selectedBean != null) {
            id = selectedBean.getId() + "";
        }
        mInStorageFragment.requestListData(id, currentState);
    }

    String name = "";

    /**
     * Same caching lookup as in QualityExamineFragment: it is tried again while the cached name is
     * null or empty.
     */
    public String customerName() {

        if (name == null || name.isEmpty()) {

            StaffInfoBean staffInfo = SpUserInfoUtil.getStaffInfo();

            if (staffInfo != null) {
                name = staffInfo.name;
            } else {
                name = "";
            }
        }

        return name;
    }
}
