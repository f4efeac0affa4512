/*
 * Base list screen for the feed: it builds the pull-to-refresh list, looks up its view model from
 * the subclass's generic type, and listens on a shared event bus for item actions. Subclasses
 * supply the adapter, the refresh action and the event handling. New results go through
 * submitList, which updates the adapter and then calls finishRefresh. finishRefresh closes
 * whichever refresh or load-more indicator is open and shows or hides the empty panel.
 * onCreateView fixes the setup order: the adapter must exist before the view model is looked up,
 * because finishRefresh reads the adapter's current list.
 */
package com.prirevio.m_servicer.feed.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prirevio.m_servicer.bean.EventBean;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.wash.WashSerachTag;
import com.prirevio.m_servicer.databinding.LayoutRefreshViewBinding;
import com.prirevio.m_servicer.feed.FeedRecyclerView;
import com.prirevio.m_servicer.feed.base.FeedMultiAdapter;
import com.prirevio.m_servicer.feed.bus.LiveDataBus;
import com.prirevio.m_servicer.feed.presenter.FeedPresenter;
import com.prirevio.m_servicer.feed.presenter.MvpBaseFragment;
import com.prirevio.m_servicer.feed.presenter.i.FeedViewInterface;
import com.prirevio.m_servicer.feed.viewmodel.AbsViewModel;
import com.prirevio.m_servicer.listener.CommDataListener;
import com.prirevio.m_servicer.listener.CommListener;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.utils.EmptyPanelUtils;
import com.prirevio.m_servicer.utils.LogUtils;
import com.prirevio.m_servicer.view.SelectionGridView;
import com.prirevio.m_servicer.view.WashConditionLayout;
import com.cydetec.common.ui.view.CommonEmptyPanel;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * T is the view model's item type; M must be a concrete AbsViewModel subclass named directly as
 * the second type argument, because genericViewModel reads it by reflection.
 */
public abstract class AbsListViewFragment<T, M extends AbsViewModel<T>> extends MvpBaseFragment<FeedViewInterface, FeedPresenter> implements OnRefreshListener, OnLoadMoreListener, FeedViewInterface {

    /**
     * Bundle keys under which the factory methods store the values that are read back into
     * mBizType, mSubBizType and mBizTypeDesc.
     */
    protected static final String KEY_BIZ_TYPE = "bizType";
    protected static final String KEY_SUB_BIZ_TYPE = "subBizType";
    protected static final String KEY_BIZ_TYPE_DESC = "bizTypeDesc";
    /**
     * mBizType and mSubBizType are read when the bus observer registers, so changing them
     * afterwards does not change the event it listens to.
     */
    public int mBizType;
    public int mSubBizType;
    public String mBizTypeDesc;
    protected FeedRecyclerView mRecyclerView;
    protected LayoutRefreshViewBinding mBinding;
    protected SmartRefreshLayout mRefreshLayout;
    protected WashConditionLayout mWashConditionLayout;
    protected SelectionGridView mSelectionGridView;
    protected M mViewModel;
    protected FeedMultiAdapter mAdapter;
    protected static final String TAG = "absPageLog";
    /**
     * Non-null while a bus subscription exists; registObserver checks it so it does not subscribe
     * twice.
     */
    AbsListViewFragment.ActionObserver mActionObserver;
    protected DividerItemDecoration decoration;
    private EmptyPanelUtils emptyPanelUtils;

    private View.OnClickListener mRefreshList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The refresh is skipped when the analytics bridge returns 1 for this click.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            //点击空视图的刷新按钮事件。
            refresh();
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the returned root is added to the container by the fragment
        // framework.
        mBinding = LayoutRefreshViewBinding.inflate(inflater, container, false);
        mBinding.getRoot().setFitsSystemWindows(true);
        mRecyclerView = mBinding.listview;
        mRefreshLayout = mBinding.refreshLayout;
        mWashConditionLayout = mBinding.condition;
        mSelectionGridView = mBinding.selectionGridView;
        emptyPanelUtils = new EmptyPanelUtils(mRefreshList);
        // The empty panel starts in the no-data state with the retry listener attached.
        setEmtpyDate(mBinding.commonEmpty, EmptyPanelUtils.NO_DATA);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // getAdapter is a subclass hook called here, so any field it reads (FeedFragment reads
        // both types and the description) must already be set.
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // With no item animator, diffed updates are applied without change animations.
        mRecyclerView.setItemAnimator(null);
        // Order matters: genericViewModel calls finishRefresh, whose runnable reads mAdapter set
        // above, and registObserver builds its event name from the type fields.
        genericViewModel();
        registObserver();
        initWashCondition();
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // The view model class is taken from the subclass's second type argument.
    public void genericViewModel() {
        Type genType = getClass().getGenericSuperclass();
        // The cast only succeeds when getClass() extends this class directly with type arguments,
        // as FeedFragment does; an extra subclass layer would throw ClassCastException.
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (params.length > 1) {
            Class feedsViewModel = (Class) params[1];
            // asSubclass throws ClassCastException if the second type argument is not an
            // AbsViewModel subclass.
            Class<? extends ViewModel> genericClz = (Class<? extends ViewModel>) feedsViewModel.asSubclass(AbsViewModel.class);
            // ViewModelProviders scopes the instance to this fragment, so a recreated view gets
            // the same view model back.
            mViewModel = (M) ViewModelProviders.of(this).get(genericClz);
            // Each boundary value is passed on as finishRefresh's has-data flag.
            mViewModel.getBoundaryPageData().observe(getViewLifecycleOwner(), isBoundary -> {
                finishRefresh(isBoundary);
            });
            // Called once at setup so the empty panel matches the adapter before any data arrives;
            // with an empty adapter it becomes visible.
            finishRefresh(false);

        }
    }


    /**
     * Both steps go through runOnUiThread in this order, so finishRefresh checks the adapter only
     * after the new list has been handed to it.
     */
    public void submitList(List<FeedBean> result) {

        // With no activity attached, the adapter update is dropped and finishRefresh does nothing
        // either.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDataWithDiff(result);
                }
            });
        }

        boolean hasData = true;
        if (result == null || result.size() <= 0) {
            hasData = false;
        }
        finishRefresh(hasData);
    }

    /**
     * hasDataParam only ever turns the result on: the list counts as having data if the flag is
     * true or the adapter already shows items. For example, a load-more page that comes back empty
     * (false) while 20 items are shown closes the footer and keeps the list visible.
     */
    public void finishRefresh(final boolean hasDataParam) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean hasData = hasDataParam;
                    List<?> currentList = mAdapter.getCurrentList();
                    if (hasData || currentList != null && currentList.size() > 0) {
                        hasData = true;
                    } else {
                        hasData = false;
                    }

                    RefreshState refreshState = mRefreshLayout.getState();
                    // Only an open indicator is closed: an open footer means load-more ended, and
                    // an open header means pull-to-refresh ended, so the list jumps back to the
                    // top to show the first page.
                    if (refreshState.isFooter && refreshState.isOpening) {
                        mRefreshLayout.finishLoadMore();
                    } else if (refreshState.isHeader && refreshState.isOpening) {
                        mRefreshLayout.finishRefresh();
                        scrollToTop();
                    }
                    LogUtils.log(TAG, "finishRefresh() hasData =" + hasData);
                    if (hasData) {
                        mBinding.layoutEmpty.setVisibility(View.GONE);
                    } else {
                        mBinding.layoutEmpty.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer ends with this lifecycle; a pager that adds this fragment again registers
        // a new one.
        mActionObserver = null;
    }

    public void registObserver() {
        // Registers at most once per fragment lifecycle; the observer is bound to the fragment
        // lifecycle.
        if (mActionObserver == null) {
            mActionObserver = new ActionObserver();
            // The event name joins the prefix with both numbers as text; for example, bizType 2
            // and subBizType 0 give bus_click20.
            final String event = "bus_click" + mBizType + mSubBizType;
            LiveDataBus.get().with(event).observe(this, mActionObserver);
        }
    }

    public Activity getContextActivity() {
        return getActivity();
    }

    public abstract void refresh();


    abstract boolean isFirstPage();

    abstract void onEventClickListener(EventBean event);

    /**
     * Forwards each non-null bus event to the subclass's onEventClickListener; a null event is
     * only logged.
     */
    private class ActionObserver implements Observer<EventBean> {

        @Override
        public void onChanged(EventBean newOne) {
            LogUtils.log("feed_click", "onChanged() called with: newOne = [" + (newOne == null ? null : newOne.action) + "]");
            if (newOne != null) {
                onEventClickListener(newOne);
            }
        }
    }

    /**
     * Sets up the panel for the given type and attaches the retry listener, which is the same one
     * given to the EmptyPanelUtils constructor.
     */
    private void setEmtpyDate(CommonEmptyPanel commonEmptyPanel, int type){
        emptyPanelUtils.setPanelInfo(type,commonEmptyPanel);
        emptyPanelUtils.setOnClickListener(mRefreshList);
    }

    protected void initWashCondition() {
        // The filter bar appears only for the wash role when WashManager allows conditions for
        // this business type; otherwise it stays hidden.
        if (RoleController.getInstance().isWash() && WashManager.getInstance().isShowCondition(mBizType)) {
            WashManager.getInstance().requestSearchTag(getActivity(), new CommListener() {
                @Override
                public void onSuc(Object object) {
                    // The tags are stored in WashManager before the layout refreshes, and the time
                    // tags shown in the grid are read back from that stored state; a null tag
                    // leaves the visibility unchanged.
                    WashSerachTag tag = (WashSerachTag) object;
                    if (tag != null) {
                        mWashConditionLayout.setVisibility(View.VISIBLE);
                        WashManager.getInstance().setSerachTagBean(tag);
                        mWashConditionLayout.refreshData();

                        List<WashSerachTag.ListBean.TimesBean> timsTags = WashManager.getInstance().getTimsTags();
                        mSelectionGridView.upData(timsTags);
                        mWashConditionLayout.setSelectionGridView(mSelectionGridView);
                    }
                }

                @Override
                public void onError(Object object) {
                    mWashConditionLayout.setVisibility(View.GONE);
                }
            });

            mWashConditionLayout.setOutCommListener(new CommDataListener<WashSerachTag.ListBean.TimesBean>() {
                @Override
                public void onSuc(WashSerachTag.ListBean.TimesBean timeBean) {
                    // The chosen time is saved under the business type as a string, then a refresh
                    // starts only when the layout is neither in a footer state nor opening, so it
                    // is not stacked on one in progress.
                    WashManager.getInstance().setSelectedTimes(mBizType + "", timeBean);

                    RefreshState refreshState = mRefreshLayout.getState();
                    if (!refreshState.isFooter && !refreshState.isOpening) {
                        mRefreshLayout.autoRefresh();
                    }
                }
            });
        } else {
            mWashConditionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called once from onCreateView; the current list of the adapter it returns decides whether
     * the empty panel shows.
     */
    public abstract FeedMultiAdapter getAdapter();

}
