/*
 * Shows the signed-in staff member's profile page: name, phone, system number, service tags and a
 * list of entrance rows, plus buttons to settings, time plan and a promotion page. onCreateView
 * binds the views in initView, then getCacheInfo paints the page from the staff info cached by
 * SpUserInfoUtil. Only when nothing is cached does it fall back to the network request in
 * initData. initData saves each successful response back to that cache before repainting, and it
 * runs again whenever the fragment becomes visible through onHiddenChanged. The pending request is
 * kept in httpCall so onDestroyView can cancel it.
 */
package com.prirevio.m_servicer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.dig.DigConstant;
import com.prirevio.m_servicer.fragment.adapter.EntranceAdapter;
import com.prirevio.m_servicer.net.BeijiaApi;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.SchemeRouteUtil;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.prirevio.m_servicer.view.TagColorView;
import com.prirevio.m_servicer.view.TagLayout;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.zeus.ui.bar.ZeusTitleBar;
import com.zeus.ui.widget.ZeusSettingView;

import java.util.List;

import retrofit2.Response;

public class MineFragment extends Fragment {

    private TextView tvName;
    private TextView tvTel;
    public TagLayout mTagLayout;
    /**
     * Holds the latest staff-info request; each initData call replaces it, and onDestroyView
     * cancels whatever it points to at that moment.
     */
    private HttpCall httpCall;
    private TextView tvUserCode;
    private RecyclerView rvEntrance;
    private RelativeLayout mTimePlan;
    private RelativeLayout mServicePromotion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initView must run before getCacheInfo, because getCacheInfo writes into the TextViews,
        // tag layout and RecyclerView that initView looks up.
        initView(view);
        getCacheInfo();
        return view;
    }

    private void initView(View view) {
        ZeusTitleBar titleBar = view.findViewById(R.id.fragment_mine_title_bar);
        ZeusSettingView settingView = new ZeusSettingView(getActivity());
        titleBar.setLineVisiable(false);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the analytics bridge means the click is consumed there,
                // so navigation and the event post are both skipped.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return; // 单击事件拦截
                }

                // Opens the Flutter container with the settings route passed as its flutter_url
                // extra, then posts the page analytics event.
                Router.create("bjservicer://flutter/container")
                        .with("flutter_url", "bjservicer://app/setting/page")
                        .navigate(getActivity());
                DigConstant.postEvent("41454", "beijia_app_jiafu", "jiafu_my_page", null);
            }
        });
        titleBar.addZeusChild(settingView, 2);
        tvName = view.findViewById(R.id.tv_mine_name);
        tvTel = view.findViewById(R.id.tv_mine_tel);
        tvUserCode = view.findViewById(R.id.tv_sys_num);
        mTagLayout = view.findViewById(R.id.mine_role_tag_layout);
        mTimePlan = view.findViewById(R.id.rl_time_plan);
        mServicePromotion = view.findViewById(R.id.rl_service_promotion);
        rvEntrance = view.findViewById(R.id.rv_entrance);
        // 公寓角色隐藏timeplan
        if (RoleController.getInstance().isApartment()) {
            mTimePlan.setVisibility(View.GONE);
        }
        mTimePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return; // 单击事件拦截
                }

                // Uses the same Flutter container as settings, here with the time-plan route, and
                // launches it from the activity with request code 12.
                Router.create("bjservicer://flutter/container")
                        .with("flutter_url", "bjservicer://attendance_timePlan_page")
                        .requestCode(12)
                        .navigate(getActivity());

            }
        });

        mServicePromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return; // 单击事件拦截
                }

                // The promotion URL is built from the cached staff info, so while nothing is
                // cached the tap does nothing and no event is posted.
                StaffInfoBean bean = SpUserInfoUtil.getStaffInfo();
                if (bean != null) {
                    // ucid and bizLine are appended as they are, as query values after the fixed
                    // channel parameter.
                    String url = "https://h5.promo.example/activity2#/promoteEntrance?channel=fuwuzheAPP&ucid="
                            + bean.ucid
                            + "&bizCode=" + bean.bizLine;
                    SchemeRouteUtil.INSTANCE.open(getActivity(), url);
                    DigConstant.postEvent("47354", "beijia_app_jiafu", "jiafu_my_page", null);
                }
            }
        });
    }

    /**
     * Fetches staff info from BeijiaApi. On a correct response with data, it stores the result in
     * SpUserInfoUtil and repaints the same widgets getCacheInfo fills, so later creations can
     * render from the cache.
     */
    private void initData() {
        httpCall = ServiceGenerator.createService(BeijiaApi.class).getStaffInfo();
        httpCall.enqueue(new LinkCallbackAdapter<Result<StaffInfoBean>>(getActivity()) {
            @Override
            public void onResponse(Result<StaffInfoBean> entity, Response<?> response, Throwable throwable) {
                // super.onResponse runs before the dataCorrect check below; the UI changes only
                // when that flag is set and data is present, otherwise the previous contents stay
                // on screen.
                super.onResponse(entity, response, throwable);
                if (dataCorrect && entity.data != null) {
                    StaffInfoBean bean = entity.data;
                    SpUserInfoUtil.saveStaffInfo(bean);
                    tvName.setText(bean.name);
                    tvTel.setText("手机号: " + bean.mobile);
                    tvUserCode.setText("系统号: " + bean.userCode);
                    // Clearing first keeps repeated refreshes from stacking duplicate tags.
                    mTagLayout.removeAllViews();
                    List<String> serviceNames = bean.serviceNames;

                    // A response missing this list is treated like an empty list and hides the
                    // tag layout.
                    if (serviceNames == null || serviceNames.isEmpty()) {
                        mTagLayout.setVisibility(View.GONE);
                    } else {
                        mTagLayout.setVisibility(View.VISIBLE);
                        for (String serviceName : serviceNames) {
                            // Empty or null names are skipped without hiding the layout, e.g.
                            // ["A", "", "B"] yields two tags, and a list holding only empty names
                            // leaves a visible layout with no tags.
                            if (!TextUtils.isEmpty(serviceName)) {
                                TagColorView tagColorView = new TagColorView(getActivity());
                                tagColorView.setTagPadding(13, 1, 13, 1);
                                tagColorView.setTagText(serviceName);
                                tagColorView.setTagTextSize(12);
                                tagColorView.setTagBackgroundColor(getActivity().getResources().getColor(R.color.color_E6F2FE));
                                tagColorView.setTagTextColor(getActivity().getResources().getColor(R.color.color_0984F9));
                                tagColorView.build();
                                mTagLayout.addView(tagColorView);
                            }
                        }
                    }

                    // 入口更新
                    if (CollectionUtil.isNotEmpty(bean.entranceList)) {
                        rvEntrance.setVisibility(View.VISIBLE);
                        // A fresh layout manager and adapter are created on each refresh, so the
                        // list shows the newest entranceList rather than updating an older
                        // adapter.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        rvEntrance.setLayoutManager(layoutManager);

                        EntranceAdapter adapter = new EntranceAdapter(getActivity(), bean.entranceList);
                        rvEntrance.setAdapter(adapter);
                    } else {
                        rvEntrance.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, HttpCall<?> httpCall) {
                super.onError(throwable, httpCall);
                // Shows the throwable's own message, or a generic network-error text when the
                // callback passes null.
                ToastUtil.toast((throwable == null) ? "网络错误，稍后重试" : throwable.getMessage());
            }
        });
    }

    /**
     * Renders the cached staff info with the same rules as initData's success path: a tag for each
     * non-empty service name, and the entrance list only when it is non-empty. With no cache it
     * delegates to initData instead.
     */
    private void getCacheInfo() {
        StaffInfoBean bean = SpUserInfoUtil.getStaffInfo();
        if (bean != null) {
            tvName.setText(bean.name);

            tvTel.setText("手机号: " + bean.mobile);
            tvUserCode.setText("系统号: " + bean.userCode);
            mTagLayout.removeAllViews();
            List<String> serviceNames = bean.serviceNames;

            if (serviceNames == null || serviceNames.isEmpty()) {
                mTagLayout.setVisibility(View.GONE);
            } else {
                mTagLayout.setVisibility(View.VISIBLE);
                for (String serviceName : serviceNames) {
                    if (!TextUtils.isEmpty(serviceName)) {
                        TagColorView tagColorView = new TagColorView(getActivity());
                        tagColorView.setTagPadding(13, 1, 13, 1);
                        tagColorView.setTagText(serviceName);
                        tagColorView.setTagTextSize(12);
                        tagColorView.setTagBackgroundColor(getActivity().getResources().getColor(R.color.color_E6F2FE));
                        tagColorView.setTagTextColor(getActivity().getResources().getColor(R.color.color_0984F9));
                        tagColorView.build();
                        mTagLayout.addView(tagColorView);
                    }
                }
            }

            if (CollectionUtil.isNotEmpty(bean.entranceList)) {
                rvEntrance.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                rvEntrance.setLayoutManager(layoutManager);

                EntranceAdapter adapter = new EntranceAdapter(getActivity(), bean.entranceList);
                rvEntrance.setAdapter(adapter);
            } else {
                rvEntrance.setVisibility(View.GONE);
            }

        } else {
            initData();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (httpCall != null) {
            // Cancels the request kept in httpCall when the view hierarchy is torn down.
            httpCall.cancel();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the staff info is fetched again even when a cache
        // exists, so both the page and the cache pick up server changes.
        if (!hidden) {
            initData();
        }
    }
}
