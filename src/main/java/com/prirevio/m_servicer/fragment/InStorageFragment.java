/*
 * Shows a paged list of wash storage records for one store and state. Pull-to-refresh restarts at
 * page 1 and load-more asks for pageNo, both through requestListData. requestListData posts
 * storeId, state, pageNo and a page size of 10 to WashApi.queryStorageList. The reply replaces or
 * extends mList, notifies the adapter, and switches between the RecyclerView and the empty panel.
 * onTabClick reloads using the store id held by WashManager.
 */
package com.prirevio.m_servicer.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.WashStationBean;
import com.prirevio.m_servicer.bean.WashStorageBean;
import com.prirevio.m_servicer.feed.base.WashQualityAdapter;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.net.WashApi;
import com.prirevio.m_servicer.utils.EmptyPanelUtils;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.cydetec.common.ui.view.CommonEmptyPanel;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class InStorageFragment extends Fragment {

    private RecyclerView mRecyclerView;
    protected SmartRefreshLayout mRefreshLayout;
    private CommonEmptyPanel mCommonEmptyPanel;
    private WashQualityAdapter mQualityAdapter;
    private EmptyPanelUtils mEmptyPanelUtils;
    /**
     * The next page to ask for. It returns to 1 on refresh, on a store or state change, and on a
     * tab click, and advances only after a non-empty page.
     */
    private int pageNo = 1;
    private String storeId = "";
    /**
     * Starts at -1, so the first call with any other state resets paging.
     */
    private int state = -1;

    /**
     * The adapter shares this list, which is changed in place and then announced with
     * notifyDataSetChanged.
     */
    private List<WashStorageBean.ListBean> mList = new ArrayList<>();

    public InStorageFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Quality","QualityExamineFragment onResume() called");
    }

    public static InStorageFragment newInstance(String lable) {
        Bundle args = new Bundle();
        args.putString("lable", lable);
        InStorageFragment fragment = new InStorageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = view.findViewById(R.id.listview);
        mCommonEmptyPanel = view.findViewById(R.id.common_empty);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.ptr_frame);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh reuses the last store id and state and asks for page 1.
                pageNo = 1;
                requestListData(storeId, state);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more repeats the last query with the current pageNo.
                requestListData(storeId, state);
            }
        });
        mEmptyPanelUtils = new EmptyPanelUtils(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setEmtpyDate(mCommonEmptyPanel, EmptyPanelUtils.WASH_NO_GET_CLOTH_DATA);
        LinearLayoutManager linearLayoutManager  = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mQualityAdapter = new WashQualityAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mQualityAdapter);
        // Until the first reply arrives, the empty panel is shown and any refresh animation is
        // finished.
        showData(false);
        return view;
    }

    /**
     * Applies the panel style for the given type and then clears the panel utility's click
     * listener each time.
     */
    private void setEmtpyDate(CommonEmptyPanel mCommonEmptyPanel, int washNoGetClothData) {
        mEmptyPanelUtils.setPanelInfo(washNoGetClothData, mCommonEmptyPanel);
        mEmptyPanelUtils.setOnClickListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        getArguments().getString("label");
    }

    /**
     * Any open header or footer animation is finished before the visibility switches. The empty
     * case reapplies the panel info.
     */
    void showData(boolean hasData) {
        resetRefresh();
        if (hasData) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mCommonEmptyPanel.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mCommonEmptyPanel.setVisibility(View.VISIBLE);
            setEmtpyDate(mCommonEmptyPanel, EmptyPanelUtils.WASH_NO_GET_CLOTH_DATA);
        }
    }

    @SuppressLint("CheckResult")
    public void requestListData(String storeId, int state) {
        // A non-null storeId that is not the same String object as the stored one replaces it and
        // restarts at page 1. A null storeId keeps the previous id.
        if (this.storeId != storeId && storeId != null) {
            this.storeId = storeId;
            pageNo = 1;
        }
        if (this.state != state) {
            this.state = state;
            pageNo = 1;
        }
        Map<String,Object> param = new HashMap<>();
        param.put("storeId",this.storeId);
        param.put("state",state);
        param.put("pageNo",pageNo);
        param.put("pageSize",10);
        final int requestedPage = pageNo;
        // The request runs asynchronously, and pageNo may change before the reply arrives.
        ServiceGenerator.createService(WashApi.class).queryStorageList(param).enqueue(new LinkCallbackAdapter<Result<WashStorageBean>>(getActivity()){
            @Override
            public void onResponse(@Nullable Result<WashStorageBean> entity, @androidx.annotation.Nullable Response<?> response, @Nullable Throwable throwable) {
                super.onResponse(entity, response, throwable);
                if (entity != null && entity.data != null) {
                    WashStorageBean washStorageBean = entity.data;
                    List<WashStorageBean.ListBean> list = washStorageBean.getList();
                    // The page asked for, not pageNo as it is now: the first page replaces the list
                    // (a second answer for it too), and later pages append to it.
                    if (requestedPage == 1){
                        mList.clear();
                    }
                    if (list != null && !list.isEmpty()) {
                        mList.addAll(list);
                        mQualityAdapter.notifyDataSetChanged();
                        showData(!mList.isEmpty());
                        // The next page comes from the page number the server reports, so a reply
                        // for page 2 leads to a request for page 3.
                        pageNo = washStorageBean.getPageNo() + 1;
                    } else {
                        // An empty page leaves pageNo unchanged, so the next load-more asks for
                        // the same page again.
                        mQualityAdapter.notifyDataSetChanged();
                        showData(!mList.isEmpty());
                    }
                } else {
                    // A missing body hides the rows only for the first page; paging keeps them.
                    showData(requestedPage > 1 && !mList.isEmpty());
                }
            }

            @Override
            public void onError(@Nullable Throwable throwable, @Nullable HttpCall<?> httpCall) {
                super.onError(throwable, httpCall);
                if (throwable != null ){
                    ToastUtil.toast(throwable.getMessage());
                }
                // Errors follow the same rule as a missing body: rows stay visible only when a
                // later page failed and rows are already loaded.
                showData(requestedPage > 1 && !mList.isEmpty());
            }
        });
    }

    private void resetRefresh() {
        // Only one animation can be open at a time, so the footer state selects finishLoadMore and
        // the header state selects finishRefresh.
        RefreshState state = mRefreshLayout.getState();
        if (state.isFooter && state.isOpening) {
            mRefreshLayout.finishLoadMore();
        } else if (state.isHeader && state.isOpening) {
            mRefreshLayout.finishRefresh();
        }
    }


    /**
     * Starts the refresh animation, resets paging and queries with the current wash bean's id
     * while keeping the last state.
     */
    public void onTabClick() {
        mRefreshLayout.autoRefresh();
        pageNo = 1;
        WashStationBean.ListBean wash = WashManager.getInstance().getWashBean();
        // A null bean gives "", and otherwise the id is turned into text by concatenation.
        String id = wash != null ? wash.getId() + "" : "";
        requestListData(id, state);
    }
}
