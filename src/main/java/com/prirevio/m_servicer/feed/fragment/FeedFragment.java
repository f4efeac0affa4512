/*
 * Concrete feed list that connects AbsListViewFragment to FeedsViewModel and FeedPresenter. The
 * factory methods put the business types into the arguments, and initData copies them into fields.
 * onViewCreated initialises the view model and routes its feed LiveData into submitList.
 * Pull-to-refresh and load-more call the view model's page loader with true or false. Resuming
 * triggers an automatic refresh unless the presenter recorded a jump to another page, such as
 * search. Presenter callbacks come back through deleteItem, modifyItem, scrollToTop and toast.
 */
package com.prirevio.m_servicer.feed.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.prirevio.m_servicer.bean.EventBean;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.PageCallbackBean;
import com.prirevio.m_servicer.dig.DigConstant;
import com.prirevio.m_servicer.dig.DigStatisticsManager;
import com.prirevio.m_servicer.feed.base.FeedMultiAdapter;
import com.prirevio.m_servicer.feed.presenter.FeedPresenter;
import com.prirevio.m_servicer.feed.viewmodel.FeedsViewModel;
import com.prirevio.m_servicer.listener.CommDataListener;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.LogUtils;
import com.prirevio.m_servicer.utils.VirtualNumber;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.prirevio.m_servicer.fragment.order.helper.ActionConstant;

public class FeedFragment extends AbsListViewFragment<FeedBean,FeedsViewModel> {

    private Map<String, String> filterParam = new HashMap<>();

    /**
     * Sets only the business type and the description; initData then defaults the sub type to 0.
     */
    public static FeedFragment newInstance(int bizType, String bizTypeDesc) {
        Bundle args = new Bundle();
        args.putInt(KEY_BIZ_TYPE,bizType);
        args.putString(KEY_BIZ_TYPE_DESC,bizTypeDesc);
        FeedFragment f = new FeedFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Sets both type numbers; initData then defaults the description to an empty string.
     */
    public static FeedFragment newInstance(int bizType, int subBizType) {
        Bundle args = new Bundle();
        args.putInt(KEY_BIZ_TYPE,bizType);
        args.putInt(KEY_SUB_BIZ_TYPE,subBizType);
        FeedFragment f = new FeedFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view model receives the business types and this fragment's presenter before it is
        // observed; each list it emits goes to submitList.
        mViewModel.init(getContextActivity(),mBizType,mSubBizType,mPresenter);mViewModel.setContext(getContextActivity());
        ((FeedsViewModel)mViewModel).getFeedLiveData().observe(getViewLifecycleOwner(), new Observer<List<FeedBean>>() {
            @Override
            public void onChanged(List<FeedBean> stringList) {
                LogUtils.log("FeedViewModel","刷新UI " + " onChanged = [" + stringList.size() + "]");
                submitList(stringList);
            }
        });

    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing key falls back to 0 or an empty string, so both factory methods leave
            // every field set.
            mBizType = getArguments().containsKey(KEY_BIZ_TYPE) ? getArguments().getInt(KEY_BIZ_TYPE) : 0;
            mSubBizType = getArguments().containsKey(KEY_SUB_BIZ_TYPE) ? getArguments().getInt(KEY_SUB_BIZ_TYPE) : 0;
            mBizTypeDesc = getArguments().containsKey(KEY_BIZ_TYPE_DESC) ? getArguments().getString(KEY_BIZ_TYPE_DESC) : "";
        }
    }

    @Override
    protected FeedPresenter createPresenter() {
        // When the presenter reports a count, the list auto-refreshes unless the layout is in a
        // footer state or already opening; the count itself is not used.
        return new FeedPresenter(mBizType, mSubBizType, new CommDataListener<Integer>() {
            @Override
            public void onSuc(Integer count) {
                RefreshState refreshState = mRefreshLayout.getState();
                if (!refreshState.isFooter && !refreshState.isOpening) {
                    mRefreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FeedsViewModel)mViewModel).setFilterParam(filterParam);
        // After returning from a page opened through goToSearchPage, the automatic refresh is
        // skipped once; the flag is cleared on every resume either way.
        if (!(((FeedsViewModel)mViewModel).mPresenter).isJumpOtherPage()) {
            RefreshState refreshState = mRefreshLayout.getState();
            if (!refreshState.isFooter && !refreshState.isOpening) {
                mRefreshLayout.autoRefresh();
            }
        }
        ((FeedsViewModel)mViewModel).mPresenter.setJumpOtherPage(false);
        // Each resume reports the page to analytics with the UI code the presenter gives for this
        // business type.
        updatePageId(getUiCode());
        DigStatisticsManager.post("1,3", null);

        // While the flag is set, every resume sends the wash remark event to the presenter.
        if (VirtualNumber.needBacRemark) {
            EventBean bean = new EventBean(ActionConstant.ACTION_WASH_REMARK,null);
            mPresenter.onEventClick(bean);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.log(TAG, "onStop() mBizType =" + mBizType );
    }

    public void updatePageId(String uiCode) {
        if (getActivity() != null) {
            DigConstant.postWithEvent("1,3", uiCode, null);
            AnalyticsSdk.notifyPageShown(getActivity());
        }
    }

    @Override
    boolean isFirstPage() {
        // The first page is the one where the loader's current index is 1.
        return  ((FeedsViewModel)mViewModel).mFeedPage.getCurrPageIndex() == 1;
    }

    @Override
    public FeedMultiAdapter getAdapter() {
        return new FeedMultiAdapter(mBizType, mSubBizType, getActivity(), mBizTypeDesc);
    }

    @Override
    public void refresh() {
        ((FeedsViewModel)mViewModel).mFeedPage.loadPage(true);
    }

    @Override
    void onEventClickListener(EventBean event) {
        ((FeedsViewModel)mViewModel).mPresenter.onEventClick(event);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        LogUtils.log(TAG, "onLoadMore()");
        ((FeedsViewModel)mViewModel).mFeedPage.loadPage(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        LogUtils.log(TAG, "onRefresh()");
        refresh();
    }

    public String getUiCode() {
        return ((FeedsViewModel)mViewModel).mPresenter.getUiCode(mBizType);
    }

    public void onResultChange(int requestCode, PageCallbackBean pageCallbackBean) {
        LogUtils.log(TAG, "onResultChange() mBizType =" + mBizType +  "isAdded() =" + isAdded());
        // The result is dropped when there is no callback, view model or presenter; otherwise the
        // presenter gets it with its request code.
        if (pageCallbackBean == null || mViewModel == null || ((FeedsViewModel)mViewModel).mPresenter == null) {
            return;
        }
        ((FeedsViewModel)mViewModel).mPresenter.onJumpFlutterPageResult(requestCode, pageCallbackBean);
    }

    /**
     * Replaces the whole filter, and a null or empty map leaves it cleared; the view model
     * receives it on the next onResume.
     */
    public void onFilterResultChange(Map<String, String> param) {
        filterParam.clear();
        if (param == null || param.isEmpty()) {
            return;
        }
        filterParam.putAll(param);
    }


    public void goToSearchPage(int orderStatus, String statusDesc) {
        ((FeedsViewModel)mViewModel).mPresenter.setJumpOtherPage(true);
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://order_search_list_page")
                .with("orderStatus", String.valueOf(orderStatus))
                .with("orderStatusDesc", statusDesc)
                .with("cityCode", SpUserInfoUtil.getCityCode())
                .navigate(this);
    }

    @Override
    public void deleteItem(FeedBean delete) {
        LogUtils.log(TAG, "deleteItem() called with: delete = [" + delete + "]");
        // Removal and update go through the view model, which owns the paged data; null items are
        // ignored.
        if (delete != null) {
            mViewModel.remove(delete);
        }
    }

    @Override
    public void modifyItem(FeedBean modify) {
        LogUtils.log(TAG, "modifyItem() called with: modify = [" + modify + "]");
        if (modify != null) {
            mViewModel.modify(modify);
        }
    }

    @Override
    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void toast(final String info) {
        // Posted to the UI thread so that presenter callbacks arriving on other threads can still
        // show the toast.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(),info,Toast.LENGTH_LONG).show();
            }
        });
    }

}
