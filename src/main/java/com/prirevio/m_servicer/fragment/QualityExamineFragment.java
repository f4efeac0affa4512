/*
 * Shows a paged list of quality-test records for one station in a RecyclerView inside a
 * SmartRefreshLayout, and switches to an empty panel when no rows are held. Pull-to-refresh,
 * load-more, onTabClick and refreshFirstPage all end in requestListData. That method posts
 * storeId, pageNo and a page size of 10, and writes the returned rows into mList, the list the
 * adapter was built on. pageNo and storeId are shared by these callers, and every response or
 * error calls showData, which first closes whichever refresh or load-more animation is running.
 * Row actions from the adapter either confirm and delete a record and then reload page 1, or open
 * the record's details through the router.
 */
package com.prirevio.m_servicer.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.bean.WashStationBean;
import com.prirevio.m_servicer.bean.wash.WashExamine;
import com.prirevio.m_servicer.feed.base.WashExamineAdapter;
import com.prirevio.m_servicer.fragment.order.helper.DialogHelper;
import com.prirevio.m_servicer.listener.CommActionListener;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.net.WashApi;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.EmptyPanelUtils;
import com.prirevio.m_servicer.utils.GsonUtils;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.cydetec.common.ui.view.CommonEmptyPanel;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class QualityExamineFragment extends Fragment {

    private static final String TAG = "Quality";

    /**
     * Stores the title in the arguments bundle under the key "lable"; QualityFragment builds its
     * quality tab through this factory rather than the constructor.
     */
    public static QualityExamineFragment newInstance(String title) {

        Bundle bundle = new Bundle();
        bundle.putString("lable", title);

        QualityExamineFragment fragment = new QualityExamineFragment();

        fragment.setArguments(bundle);

        return fragment;
    }


    private CommonEmptyPanel mCommonEmptyPanel;

    /**
     * Next page to request: it starts at 1, returns to 1 on refresh or store change, and after a
     * non-empty page becomes the server's page number plus one.
     */
    private int pageNo = 1;
    /**
     * Station id sent with every list request; only a non-null argument to requestListData changes
     * it.
     */
    private String storeId = "";
    /**
     * Backing list shared with mQualityAdapter, so it is changed in place and each change is
     * followed by notifyDataSetChanged rather than replacing the list.
     */
    private List<WashExamine.ListBean> mList = new ArrayList<WashExamine.ListBean>();
    protected SmartRefreshLayout mRefreshLayout;
    private WashExamineAdapter mQualityAdapter;
    private RecyclerView mRecyclerView;
    private EmptyPanelUtils mEmptyPanelUtils;

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "QualityExamineFragment onResume() called");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View ret = inflater.inflate(R.layout.fragment_list, container, false);

        mRecyclerView = ret.findViewById(R.id.listview);
        mCommonEmptyPanel = ret.findViewById(R.id.common_empty);

        mRefreshLayout = ret.findViewById(R.id.ptr_frame);

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);

        // Pull-to-refresh restarts at page 1 for the current store, while load-more below keeps
        // pageNo, which the last non-empty response already advanced.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                requestListData(storeId);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                requestListData(storeId);
            }
        });

        // This click listener only reports the click to analytics.
        mEmptyPanelUtils = new EmptyPanelUtils(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEventsBridge.onViewClick(view, this);
            }
        });
        // showData(false) at the end of this method sets the panel again with
        // WASH_NO_QUALITY_DATA, so that is the panel shown first.
        setEmtpyDate(mCommonEmptyPanel, EmptyPanelUtils.WASH_NO_GET_CLOTH_DATA);

        LinearLayoutManager ll = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(ll);
        // The adapter reads mList directly, so rows that requestListData adds appear after
        // notifyDataSetChanged.
        mQualityAdapter = new WashExamineAdapter(getActivity(), mList, new CommActionListener() {
            @Override
            public void onSuc(int action, Object data) {

                // The cast relies on the adapter passing the row's ListBean as data for both
                // actions.
                WashExamine.ListBean bean = (WashExamine.ListBean) data;
                // 907: delete the record, 908: open its details
                switch (action) {
                    case 907:
                        deleteQuality(bean.getQualityTestOrderCode());
                        break;
                    case 908:
                        // The action code 908 also serves as the router request code.
                        jumpQualityDetails(action, bean.getQualityTestOrderCode());
                        break;
                }
            }
        });

        mRecyclerView.setAdapter(mQualityAdapter);
        showData(false);

        return ret;
    }


    private void setEmtpyDate(CommonEmptyPanel commonEmptyPanel, int washNoGetClothData) {
        mEmptyPanelUtils.setPanelInfo(washNoGetClothData, commonEmptyPanel);
        mEmptyPanelUtils.setOnClickListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        getArguments().getString("label");
    }


    /**
     * Closes any running refresh or load-more animation first, then shows the list when exist is
     * true and the empty panel otherwise. Callers pass !mList.isEmpty(), so the panel reflects
     * every row held, not just the last page.
     */
    void showData(boolean exist) {
        resetRefresh();

        if (exist) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mCommonEmptyPanel.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mCommonEmptyPanel.setVisibility(View.VISIBLE);
            setEmtpyDate(mCommonEmptyPanel, EmptyPanelUtils.WASH_NO_QUALITY_DATA);
        }
    }

    /**
     * autoRefresh may also fire onRefresh, which issues a second request for page 1. Both
     * responses clear the list before adding rows, whatever order they arrive in.
     */
    public void refreshFirstPage() {
        pageNo = 1;
        mRefreshLayout.autoRefresh();
        requestListData(storeId);
    }

    /**
     * When storeIdStr is null, the current storeId is reused; a non-null argument that is not the
     * same String object as storeId replaces it and restarts at page 1. Store and page are copied
     * into the request map at call time, so later changes to pageNo do not alter a request already
     * sent.
     */
    public void requestListData(String storeIdStr) {

        if (this.storeId != storeIdStr) {
            if (storeIdStr != null) {
                this.storeId = storeIdStr;
                pageNo = 1;
            }

        }


        Map map = new HashMap();
        map.put("storeId", storeId);
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        // Captured so the callback knows which page this answer belongs to, even if another call
        // has changed pageNo in the meantime.
        final int requestedPage = pageNo;
        ServiceGenerator.createService(WashApi.class).queryWashExamine(map).enqueue(new LinkCallbackAdapter<Result<WashExamine>>(getActivity()) {

            @Override
            public void onResponse(Result<WashExamine> entity, Response<?> response, Throwable throwable) {
                super.onResponse(entity, response, throwable);

                WashExamine legacyOrderEntity = null;
                List<WashExamine.ListBean> list = null;

                if (entity != null && entity.data != null) {

                    legacyOrderEntity = entity.data;
                    list = legacyOrderEntity.getList();

                    // The page asked for, not pageNo as it is now: a second answer for page 1
                    // replaces the list instead of appending to it.
                    if (requestedPage == 1) {
                        mList.clear();
                    }

                    if (list != null && !list.isEmpty()) {
                        mList.addAll(list);
                        mQualityAdapter.notifyDataSetChanged();
                        showData(!mList.isEmpty());
                        // Advances from the page the server reports rather than the one asked for:
                        // a reply for page 2 sets pageNo to 3.
                        pageNo = legacyOrderEntity.getPageNo() + 1;
                    } else {
                        mQualityAdapter.notifyDataSetChanged();
                        showData(!mList.isEmpty());
                    }

                } else {

                    // No body, as after a network error (onError has run first): the empty panel
                    // shows only when no rows are held in mList.
                    showData(!mList.isEmpty());
                }
            }

            @Override
            public void onError(Throwable e, HttpCall<?> call) {
                super.onError(e, call);
                if (e != null) {
                    ToastUtil.toast(e.getMessage());
                }

                // A network error shows the empty panel only when no rows are held in mList.
                showData(!mList.isEmpty());
            }
        });
    }

    /**
     * Finishes load-more when the footer is open and refresh when the header is open; in any other
     * state it does nothing, so it can run after every response.
     */
    private void resetRefresh() {

        RefreshState state = mRefreshLayout.getState();

        if (state.isFooter && state.isOpening)
            mRefreshLayout.finishLoadMore();
        else if (state.isHeader && state.isOpening) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Opens the record in a Flutter page through the router container, passing
     * qualityTestOrderCode and using requestCode as the activity request code. QualityFragment
     * also calls this with the code of a newly created record.
     */
    public void jumpQualityDetails(int requestCode, String qualityTestOrderCode) {

        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://wash_test_clothes_page")
                .with("qualityTestOrderCode", qualityTestOrderCode)
                .requestCode(requestCode).navigate(getActivity());
    }

    /**
     * Asks for confirmation first: the delete request is sent only from the dialog's click, and
     * only when analytics does not return 1 for that click.
     */
    private void deleteQuality(String qualityTestOrderCode) {

        DialogHelper.showDeleteDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }


                // Gson serializes this map into the JSON body, with the staff name from
                // customerName sent as ucName.
                Map map = new HashMap();
                map.put("qualityTestCode", qualityTestOrderCode);
                map.put("ucName", customerName());


                RequestBody requestBodyPost = null;
                requestBodyPost = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(map));


                ServiceGenerator.createService(WashApi.class).deleteQuality(requestBodyPost).enqueue(new LinkCallbackAdapter<Result<Boolean>>(getActivity()) {

                    @Override
                    public void onResponse(Result<Boolean> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);

                        // Reloads page 1 only when the server returns true; false, null or a
                        // failed call leaves the list as it is.
                        if (entity != null && entity.data != null && entity.data) {
                            refreshFirstPage();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reloads page 1 for the station currently chosen in WashManager; with no station the id is
     * the empty string, which then becomes storeId.
     */
    public void onTabClick() {

        mRefreshLayout.autoRefresh();
        pageNo = 1;

        WashStationBean.ListBean washBean = WashManager.getInstance().getWashBean();

        String id = "";
        if(washBean != null){
            id = washBean.getId() + "";
        }

        requestListData(id);
    }

    /**
     * Cached staff name, sent as ucName in request bodies.
     */
    String name = "";

    /**
     * Looks up the staff name only while the cache is null or empty, so a missing record is tried
     * again on the next call; if the record's name is null, null is returned.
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
