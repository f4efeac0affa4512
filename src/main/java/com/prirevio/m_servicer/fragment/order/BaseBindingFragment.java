/*
 * Shows one status tab of the order list as a paged list inside a pull-to-refresh layout, and
 * leaves loading, the tab's type number and its UI code to subclasses. onCreateView builds the
 * view model, the adapter and the pull listeners, then calls the subclass init. Row buttons reach
 * ItemClickListener, which remembers the tapped order and then opens a page through the router,
 * shows a dialog, or posts a request to OrderListApi. Results from those pages come back through
 * onResultChange, which filters them by tab and then switches tabs through OrderCallBack, edits
 * the remembered order, reloads the list or accepts the order. The view model's order counts feed
 * the callback's tab titles, and most results end by asking the view model for fresh header
 * counts.
 */
package com.prirevio.m_servicer.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedListAdapter;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.bean.ConfirmedBean;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.PageCallbackBean;
import com.prirevio.m_servicer.bean.RepositoryActionBean;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.databinding.ListviewOrderBinding;
import com.prirevio.m_servicer.dig.DigConstant;
import com.prirevio.m_servicer.fragment.adapter.OrderPagedListAdapter;
import com.prirevio.m_servicer.fragment.order.helper.ActionConstant;
import com.prirevio.m_servicer.fragment.order.helper.DialogHelper;
import com.prirevio.m_servicer.fragment.order.helper.OrderCallBack;
import com.prirevio.m_servicer.jetpack.ItemCallbacListenenr;
import com.prirevio.m_servicer.jetpack.data.InjectorUtils;
import com.prirevio.m_servicer.jetpack.db.OrderDatabase;
import com.prirevio.m_servicer.jetpack.listener.RepositoryListener;
import com.prirevio.m_servicer.jetpack.viewmodels.ListViewViewModel;
import com.prirevio.m_servicer.net.OrderListApi;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.DataUtils;
import com.prirevio.m_servicer.utils.EmptyPanelUtils;
import com.prirevio.m_servicer.utils.GsonUtils;
import com.prirevio.m_servicer.utils.SchemeRouteUtil;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.prirevio.m_servicer.utils.VirtualNumber;
import com.prirevio.m_servicer.widgets.dialog.BottomDialogOnclickListener;
import com.prirevio.m_servicer.widgets.dialog.BottomDialogView;
import com.cydetec.common.ui.view.CommonEmptyPanel;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsExtraParams;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public abstract class BaseBindingFragment extends Fragment implements AnalyticsExtraParams {
    public final static int ACTION_ADD = 0;
    public final static int ACTION_DELETE = 1;
    public final static int ACTION_MODIFY = 2;
    public final static int ACTION_QUERY = 3;
    public ListViewViewModel mOrdersviewModel;
    public PagedListAdapter mAdapter;
    public OrderCallBack mCallBack;
    protected ListviewOrderBinding mBinding;
    public OrderDatabase mOrderDb;
    /**
     * The layout taken from the binding; initViews attaches both pull listeners to it.
     */
    RefreshLayout mPtrFrame;
    /**
     * Cached staff name for request bodies, filled lazily by custormName.
     */
    String name;
    /**
     * Status of the last tapped row, set in ItemClickListener and compared with getType() in
     * onResultChange.
     */
    int status;
    /**
     * The last layout handed to a pull callback; it stays null until the first pull, so the
     * repository listener does nothing before then.
     */
    private RefreshLayout mRefreshLayout;
    private ItemClickListener mItemClickListener;
    private EmptyPanelUtils emptyPanelUtils;
    /**
     * Finishes the pull indicator only for repository events that carry this fragment's type and
     * action 2. Null events, events for other tabs and events that arrive before any pull are
     * ignored.
     */
    private RepositoryListener mRepositoryListener = new RepositoryListener() {
        @Override
        public void onRepostory(RepositoryActionBean actionBean) {
            if (actionBean != null && actionBean.getType() == getType()) {
                if (2 == actionBean.getAction() && mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh(true);
                }
            }
        }
    };
    /**
     * The order whose row button was tapped last. Page results read and change it, so it must
     * still point at the same row when the page returns.
     */
    private BaseOrderBean mCurrentBean;
    /**
     * Shared retry handler for the empty panel; it is handed to EmptyPanelUtils when the panel is
     * built and again on every setEmtpyDate call.
     */
    private View.OnClickListener mRefreshList = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When the analytics bridge returns 1 the click is dropped and no refresh runs; every
            // View.OnClickListener in this class starts with the same guard.
            if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
            refresh();
        }
    };

    /**
     * Every use of mCallBack checks for null, so a fragment built with the no-argument
     * constructor, as Android does when it recreates fragments, still works but never switches
     * tabs or updates titles.
     */
    public BaseBindingFragment(OrderCallBack orderCallBack) {
        this.mCallBack = orderCallBack;
       
    }

   

    
    public BaseBindingFragment() {
	}



	/**
	 * Order matters here: initFactory sets up the view model before any subclass code can read it,
	 * the adapter needs getType() from the subclass, and initViews creates emptyPanelUtils before
	 * init() runs, because setEmtpyDate would hit a null emptyPanelUtils if called earlier.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mItemClickListener = new ItemClickListener();
        mBinding = ListviewOrderBinding.inflate(inflater, container, false);
        mOrderDb = OrderDatabase.getInstance(getActivity());
        initFactory();
        mAdapter = new OrderPagedListAdapter(getType(), mItemClickListener);
        mBinding.orderList.setAdapter(mAdapter);
        initViews(mBinding);
        init();
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    abstract void init();

    private void initViews(ListviewOrderBinding mBinding) {
        mPtrFrame = mBinding.ptrFrame;
        // Load-more starts disabled, so the onLoadMore path runs only if something enables it
        // later.
        mPtrFrame.setEnableLoadMore(false);
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                refresh(false, refreshlayout);
            }
        });
        mPtrFrame.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refresh(true, refreshlayout);
            }
        });
        // setEmtpyDate dereferences emptyPanelUtils, so it has to be built before the next line.
        emptyPanelUtils = new EmptyPanelUtils(mRefreshList);
        setEmtpyDate(mBinding.commonEmpty, EmptyPanelUtils.NO_DATA);
        mBinding.layoutEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                refresh();
            }
        });
    }

    /**
     * Refreshes or loads more after a short delay, then finishes the layout's indicator.
     */
    private void refresh(boolean isRefresh, RefreshLayout refreshlayout) {
        // Remembered so the repository listener can finish this same indicator when the data
        // arrives; the delayed task below also finishes it as soon as refresh() or loadMore()
        // returns.
        mRefreshLayout = refreshlayout;
        // A Handler made without a looper binds to the current thread's looper; pull callbacks
        // come on the main thread, so the task runs there 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    refresh();
                    refreshlayout.finishRefresh(true);
                } else {
                    loadMore();
                    refreshlayout.finishLoadMore(true);
                }
            }
        }, 500);
    }

    abstract void refresh();

    abstract void loadMore();

    /**
     * Scopes the view model to this fragment through a factory built from the context and the view
     * lifecycle owner, then registers the repository listener. Each new list of order counts goes
     * to the callback as tab titles; the observation is tied to the view lifecycle, so it stops
     * when the view is destroyed.
     */
    private void initFactory() {
        mOrdersviewModel = ViewModelProviders.of(this, InjectorUtils.provideModelFactory(requireContext(), getViewLifecycleOwner())).get(ListViewViewModel.class);
        mOrdersviewModel.setRepositoryListener(mRepositoryListener);
       
        mOrdersviewModel.allOrders.observe(getViewLifecycleOwner(), new Observer<List<OrderCountDetail>>() {
            @Override
            public void onChanged(List<OrderCountDetail> orderCountDetails) {
                if (mCallBack != null) {
                    mCallBack.onTitleChanged(orderCountDetails);
                }
            }
        });
    }

    /**
     * The tab's type number. It picks the adapter's row layout, filters repository events and page
     * results, and is sent as "status" to the details and overhaul pages.
     */
    abstract int getType();

    //开启新页面逻辑
    void onJumpToFlutterDetails(String serviceOrderCode) {
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://order_details")
                .with("serviceOrderCode", serviceOrderCode)
                .with("status", getType())
                .requestCode(0)
                .navigate(getActivity());
    }

    /**
     * The charge-back result later deletes the row only if its order code still matches
     * mCurrentBean.
     */
    void onJumpToFlutterChargeBack(String serviceOrderCode, String serviceCode) {
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://order_charge_back")
                .with("serviceOrderCode", serviceOrderCode)
                .with("serviceCode", serviceCode)
                .requestCode(ActionConstant.ACTION_CHARGE_BACK)
                .navigate(getActivity());
    }

    void onJumpToFlutterSignin(String serviceOrderCode) {
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://order_signin")
                .with("serviceOrderCode", serviceOrderCode)
                .requestCode(ActionConstant.ACTION_SIGN_IN)
                .navigate(getActivity());
    }

    /**
     * Hang-up success is handled by reloading the list rather than by editing the row.
     */
    void onJumpToFlutterHangUp(String serviceOrderCode, String serviceCode) {
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://order_hang_up_page")
                .with("serviceOrderCode", serviceOrderCode)
                .with("serviceCode", serviceCode)
                .requestCode(ActionConstant.ACTION_HANG_UP)
                .navigate(getActivity());
    }

    /**
     * Times travel as decimal strings of the long values; the result sends them back as strings,
     * which onJumpFlutterPageResult parses again.
     */
    void onJumpToFlutterServicingTime(String serviceOrderCode, long originalStartTime, long originalEndTime, long systemTime) {
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://order_servicing_time")
                .with("serviceOrderCode", serviceOrderCode)
                .with("originalStartTime", String.valueOf(originalStartTime))
                .with("originalEndTime", String.valueOf(originalEndTime))
                .with("systemTime", String.valueOf(systemTime))
                .requestCode(ActionConstant.ACTION_CHANGE_TIME)
                .navigate(getActivity());
    }

    /**
     * Marked as coming from the order list; a confirm-repair success result reloads the list.
     */
    void onJumpToServiceConfirmPage(String serviceOrderCode) {
    	Router.create("bjservicer://flutter/container")
        .with("flutter_url", "bjservicer://service_confirm_onScene_page")
        .with("serviceOrderCode", serviceOrderCode)
        .with("fromSource", "orderList")
        .requestCode(ActionConstant.ACTION_MAKE_SURE)
        .navigate(getActivity());
    }

    /**
     * Used once the server reports the house type as confirmed; otherwise the template page below
     * opens instead.
     */
    void onJumpToOverhaulBillPage(String serviceOrderCode) {
        Router.create("bjservicer://flutter/container")
        .with("flutter_url", "bjservicer://overhaul/bill/page")
        .with("serviceOrderCode", serviceOrderCode)
        .with("fromSource", "orderList")
        .with("status", getType())
        .requestCode(ActionConstant.ACTION_OVERHUAL)
        .navigate(getActivity());
    }

    void onJumpToOverhaulTemplatePage(String serviceOrderCode) {
        Router.create("bjservicer://flutter/container")
        .with("flutter_url", "bjservicer://service_houseTemplate_page")
        .with("serviceOrderCode", serviceOrderCode)
        .with("fromSource", "orderList")
        .with("status", getType())
        .requestCode(0)
        .navigate(getActivity());
    }

    /**
     * Each request code checks its own page's success flag. Whenever the bean and the callback are
     * both non-null, the header counts are reloaded after the switch, even if no flag was set.
     */
    void onJumpFlutterPageResult(int requestCode, PageCallbackBean pageCallbackBean) {
        if (pageCallbackBean != null && mCallBack != null) {
            switch (requestCode) {
                case 0:
                    // For request code 0 the checks form one else-if chain, so only the first set
                    // flag acts; for example, a bean with both finish and sign-in success moves to
                    // page 3, not 2.
                    if (PageCallbackBean.isTrue(pageCallbackBean.getFinishSuccess())) {
                        mCallBack.setCurrentPage(3);
                    } else if (PageCallbackBean.isTrue(pageCallbackBean.getSignInSuccess())) {
                        mCallBack.setCurrentPage(2);
                    } else if (PageCallbackBean.isTrue(pageCallbackBean.getAcceptSuccess())) {

                        mCallBack.setCurrentPage(1);
                    } else if (PageCallbackBean.isTrue(pageCallbackBean.getCancelHangUpSuccess())) {
                        mCallBack.setCurrentPage(2);
                    } else if (PageCallbackBean.isTrue(pageCallbackBean.getChangeTimeSuccess())) {
                        // Long.parseLong throws NumberFormatException for text that is not a
                        // decimal number. On success the remembered order takes the new time range
                        // and the list redraws, with no call to the server.
                        if(mCurrentBean != null && pageCallbackBean.getOriginalStartTime() != null && pageCallbackBean.getOriginalEndTime() != null) {
                            mCurrentBean.setServiceStartTime(Long.parseLong(pageCallbackBean.getOriginalStartTime()));
                            mCurrentBean.setServiceEndTime(Long.parseLong(pageCallbackBean.getOriginalEndTime()));
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if ("orderList".equals(pageCallbackBean.getFinishTag())) {
                        mCallBack.setCurrentPage(3);
                    }
                    break;
                case ActionConstant.ACTION_SIGN_IN:
                    if (PageCallbackBean.isTrue(pageCallbackBean.getSignInSuccess())) {
                        mCallBack.setCurrentPage(2);
                    }
                    break;
                case ActionConstant.ACTION_CHANGE_TIME:
                    if (PageCallbackBean.isTrue(pageCallbackBean.getChangeTimeSuccess())) {
                        // The end time goes in as finishTime and the start time as startTime,
                        // matching requestAccept's parameter order; the order code comes from the
                        // result, not from mCurrentBean.
                        requestAccept(pageCallbackBean.getOriginalEndTime(), pageCallbackBean.getOriginalStartTime(),pageCallbackBean.getMark(), pageCallbackBean.getServiceOrderCode());
                    }
                    break;
                case ActionConstant.ACTION_CHARGE_BACK:
                    if (PageCallbackBean.isTrue(pageCallbackBean.getChargeBackSuccess())) {
                    	String serviceOrderCode = pageCallbackBean.getServiceOrderCode();
                        // Acts only when the charged-back order is the one tapped last; delete
                        // then reloads the whole paged list.
                        if (serviceOrderCode != null && mCurrentBean != null && serviceOrderCode.equals(mCurrentBean.getServiceOrderCode())){
                        	delete(mCurrentBean);
                        }
                    }
                    break;
                case ActionConstant.ACTION_HANG_UP:
                    if (PageCallbackBean.isTrue(pageCallbackBean.getHangUpSuccess())) {
                        refresh();
                    }
                    break;
                case ActionConstant.ACTION_CANCEL_HANG_UP:
                    if (PageCallbackBean.isTrue(pageCallbackBean.getCancelHangUpSuccess())) {
                        refresh();
                    }
                    break;
                case ActionConstant.ACTION_MAKE_SURE:
                    if (PageCallbackBean.isTrue(pageCallbackBean.getConfirmRepairSuccess())) {
                    	refresh();
                    }
                    break;
                case ActionConstant.ACTION_OVERHUAL:
                    // The overhaul page moves to page 3 only when its finish tag is "orderList";
                    // any other result just reloads the header counts.
                    if ("orderList".equals(pageCallbackBean.getFinishTag())) {
                        mCallBack.setCurrentPage(3);
                    }
                    break;
                default:
                    break;
            }
            //刷新头部数据
            mOrdersviewModel.requestHead();
        }

    }

    /**
     * Drops results meant for another tab. A result passes when its status string equals this
     * fragment's type, or when the type equals the status of the last tapped row; e.g. with type 2
     * and result status "3", it passes only if the last tapped order had status 2. The local
     * String status shadows the field, hence this.status.
     */
    public void onResultChange(int requestCode, PageCallbackBean pageCallbackBean) {
        if (pageCallbackBean == null) {
            return;
        }
        String status = pageCallbackBean.getStatus();
        String type = String.valueOf(this.getType());
        if(!type.equals(status) && getType() != this.status){
        	return;
        }
        onJumpFlutterPageResult(requestCode, pageCallbackBean);
    }

    /**
     * Moves to page 1 after a successful accept.
     */
    void onAccepteSuc() {
        if (mCallBack != null) {
            mCallBack.setCurrentPage(1);
        }
    }

    void onMarkSuc() {
        toast("备注成功,请进到详情内查看");
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in instead of placing the call, so no
     * call permission is needed.
     */
    public void onCallPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * An empty name is not kept as a final answer: the next call reads the stored staff info
     * again, and "" is returned while none is stored.
     */
    public String custormName() {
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

    /**
     * Builds the accept dialog's message from the merged start and end of the service time,
     * followed by a confirm question on a new line.
     */
    private String getAcceptTime(BaseOrderBean item) {
        String time = "服务时间为" + DataUtils.mergStampToDate(item.getServiceStartTime(), item.getServiceEndTime()) + "\n确认接单?";
        return time;
    }

    /**
     * Invalidating the data source makes the paged list load again from its source. With a null
     * adapter or an empty current list nothing happens.
     */
    public void delete(BaseOrderBean item) {
        if (mAdapter != null && CollectionUtil.isNotEmpty(mAdapter.getCurrentList())){
            mAdapter.getCurrentList().getDataSource().invalidate();
        }
    }

    /**
     * The toast is posted to the UI thread because network callbacks may call it. Nothing is
     * shown once the fragment has left its activity.
     */
    private void toast(final String info) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContextActivity(), info, Toast.LENGTH_LONG).show();
            }
        });
    }

    public Activity getContextActivity() {
        return getActivity();
    }

    /**
     * Fills the panel for the given state and attaches the refresh click handler again.
     */
    public void setEmtpyDate(CommonEmptyPanel view, int type) {
        emptyPanelUtils.setPanelInfo(type, view);
        emptyPanelUtils.setOnClickListener(mRefreshList);
    }

    public abstract String getUiCode();

    void initCreateView() {}

    public abstract void appearView();


    /**
     * The adapter calls onClick with the action type of the row button that was tapped and the
     * order of that row.
     */
    public class ItemClickListener implements ItemCallbacListenenr {

        @Override
        public void onClick(View view, int type, BaseOrderBean item) {
            Log.i("item", "type = " + type);
            // Stored before the switch so later page results and onResultChange can relate back to
            // this row.
            mCurrentBean = item;
            status = item.getStatus();
            switch (type) {
                case 0:
                    String serviceOrderCode = item.getServiceOrderCode();
                    onJumpToFlutterDetails(serviceOrderCode);
                    DigConstant.postEvent("41451", "beijia_app_jiafu","jiafu_orders_to_serve_list_page", null);
                    break;
                case ActionConstant.ACTION_ACCEPT:
                    // The confirm button accepts with the order's current times and an empty
                    // remark. The second button opens the time-change page, whose result later
                    // calls requestAccept with the new times; isShowChangeTime decides whether
                    // that button shows.
                    DialogHelper.showMakeSureOrder(getContextActivity(), getAcceptTime(item), isShowChangeTime(item), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                            requestAccept(item.getServiceEndTime() + "", item.getServiceStartTime() + "", "", item.getServiceOrderCode() + "");
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                            onJumpToFlutterServicingTime(item.getServiceOrderCode(), item.getServiceStartTime(), item.getServiceEndTime(), item.getSystemTime());
                            DigConstant.postEvent("41450", "beijia_app_jiafu", "jiafu_confirm_order_popup", null);
                        }
                    });
                    break;
                case ActionConstant.ACTION_CHARGE_BACK:
                    onJumpToFlutterChargeBack(item.getServiceOrderCode(), item.getServiceCode());
                    break;
                case ActionConstant.ACTION_REMARK:
                    DialogHelper.showMarkBottomDialog(getContextActivity(), R.id.frame_layout, new BottomDialogOnclickListener() {
						@Override
                        public void onPositiveClick(String content, BottomDialogView dialog) {
                            // The dialog is dismissed first, so after the empty-remark prompt the
                            // user has to open it and type again.
                            dialog.dismiss();
                            if (content != null && content.isEmpty()) {
                                toast("请填写备注后在提交");
                            } else {
                                // The request body is a JSON object with the remark text, the
                                // staff name from custormName and the order code as a string.
                                Map<String, Object> map = new HashMap<>();
                                map.put("content", content);
                                map.put("proUserName", custormName());
                                map.put("serviceOrderCode", item.getServiceOrderCode() + "");
                                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(map));
                                ServiceGenerator.createService(OrderListApi.class)
                                        .addRemark(body)
                                        .enqueue(new LinkCallbackAdapter<Result>(getContext()) {
                                            @Override
                                            public void onResponse(Result result, Response<?> response, Throwable throwable) {
                                                super.onResponse(result, response, throwable);
                                                // The success toast shows only when the server
                                                // accepted the remark.
                                                if (result != null && result.errno == 0) {
                                                    onMarkSuc();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                    // The same analytics event as the details tap is posted as soon as the dialog
                    // is shown, before anything is submitted.
                    DigConstant.postEvent("41451", "beijia_app_jiafu","jiafu_orders_to_serve_list_page", null);
                    break;
                case ActionConstant.ACTION_SIGN_IN:
                    onJumpToFlutterSignin(item.getServiceOrderCode());
                    break;
                case ActionConstant.ACTION_HANG_UP:
                    onJumpToFlutterHangUp(item.getServiceOrderCode(), item.getServiceCode());
                    break;
                case ActionConstant.ACTION_CANCEL_HANG_UP:
                    // Cancels the suspension directly with no confirm page; passing false selects
                    // the cancel operation type in requestSuspendOperation.
                    requestSuspendOperation(false, item.getServiceOrderCode(), item);
                    break;
                case ActionConstant.ACTION_PHONE:
                    // Places the call through a virtual number looked up by order code, not
                    // through onCallPhone.
                    VirtualNumber.callVirtualPhone(getContextActivity(), item.getServiceOrderCode());
                    break;
                case ActionConstant.ACTION_JUMP_OVERAHAUL:
                    // The report page gets the order code as a query parameter.
                    String url = "https://provider.example/overhaul/report?serviceOrderCode=" + item.getServiceOrderCode();
                    SchemeRouteUtil.INSTANCE.open(getContextActivity(), url);
                    break;
                case ActionConstant.ACTION_MAKE_SURE:
                	onJumpToServiceConfirmPage(item.getServiceOrderCode());
                    break;
               case ActionConstant.ACTION_OVERHUAL:
                    // Asks the server whether this order's house type is already confirmed, and
                    // picks the next page from the answer.
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("serviceOrderCode", item.getServiceOrderCode());
                    ServiceGenerator.createService(OrderListApi.class)
                            .hasConfirmeHouseType(paramsMap)
                            .enqueue(new LinkCallbackAdapter<Result<ConfirmedBean>>(getContextActivity()) {
                                @Override
                                public void onResponse(Result<ConfirmedBean> result, Response<?> response, Throwable throwable) {
                                    super.onResponse(result, response, throwable);
                                    // When the inherited dataCorrect flag is set and data is
                                    // present, a confirmed house type opens the bill page and an
                                    // unconfirmed one opens the template page.
                                    if (dataCorrect && result.data != null) {
                                        ConfirmedBean bean = result.data;
                                        if (bean != null) {
                                            if (bean.isHasConfirmed()) {
                                                onJumpToOverhaulBillPage(item.getServiceOrderCode());
                                            } else {
                                                onJumpToOverhaulTemplatePage(item.getServiceOrderCode());
                                            }
                                        }
                                    } else {
                                        // Shows the server's error text when there is one,
                                        // otherwise a generic network error message.
                                        ToastUtil.toast(result == null || result.error == null ? "网络错误，请稍后重试" : result.error);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, HttpCall<?> call) {
                                    super.onError(throwable, call);
                                    // A transport failure always shows the generic network error
                                    // message.
                                    ToastUtil.toast("网络错误，请稍后重试");
                                }
                            });
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * 判断接单是否显示修改时间
     */
    private boolean isShowChangeTime(BaseOrderBean item) {
        // The change-time button is hidden for service code "10002" in every case, and for "10003"
        // only when the urgent flag is 1; e.g. "10003" with flag 0 shows it, and so does any other
        // code.
        if ("10002".equals(item.getServiceCode())) {
            return false;
        }
        if ("10003".equals(item.getServiceCode()) && 1 == item.getIsUrgentOrder()) {
            return false;
        }
        return true;
    }

    /**
     * 接单
     */
    public void requestAccept(String finishTime, String startTime, String memo, String serviceOrderCode) {
        // finishTime becomes modifiedServiceEndTime, startTime becomes modifiedServiceTime and
        // memo becomes remark; the staff name comes from custormName.
        Map<String, Object> map = new HashMap<>();
        map.put("modifiedServiceEndTime", finishTime);
        map.put("modifiedServiceTime", startTime);
        map.put("name", custormName());
        map.put("remark", memo);
        map.put("serviceOrderCode", serviceOrderCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(map));
        ServiceGenerator.createService(OrderListApi.class)
                .accept(body)
                .enqueue(new LinkCallbackAdapter<Result>(getContext()) {
                    @Override
                    public void onResponse(Result result, Response<?> response, Throwable throwable) {
                        super.onResponse(result, response, throwable);
                        // Only an errno of 0 switches to page 1 and reloads the header counts; any
                        // other result leaves the list and tabs unchanged.
                        if (result != null && result.errno == 0) {
                            onAccepteSuc();
                            refreshHead();
                        }
                    }
                });
    }

    private void refreshHead() {
        mOrdersviewModel.requestHead();
    }

    /**
     * 挂起 / 取消挂起
     */
    void requestSuspendOperation(boolean isStop, String serviceOrderCode, BaseOrderBean item) {
        Map<String, Object> map = new HashMap<>();
        // isStop true sends operation type "0" and false sends "1".
        map.put("operationType", isStop ? "0" : "1");
        map.put("proUserName", custormName());
        map.put("serviceOrderCode", serviceOrderCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(map));
        ServiceGenerator.createService(OrderListApi.class)
                .suspendOperation(body)
                .enqueue(new LinkCallbackAdapter<Result>(getContext()) {
                    @Override
                    public void onResponse(Result result, Response<?> response, Throwable throwable) {
                        super.onResponse(result, response, throwable);
                        // Only a cancelled suspension that the server accepted updates the row
                        // locally, setting status 50 and redrawing the list. A suspension leaves
                        // the row unchanged.
                        if (!isStop && result != null && result.errno == 0) {
                            item.setStatus(50);
                            mAdapter.notifyDataSetChanged();
                            toast("取消挂起成功");
                        }
                    }
                });
    }

    /**
     * Only while attached: posts a page event with this tab's UI code and tells the analytics SDK
     * that the page is shown.
     */
    public void updatePageId(String pageId) {
        if (getActivity() != null) {
            DigConstant.postWithEvent("1,3", getUiCode(), null);
            AnalyticsSdk.notifyPageShown(getActivity());
        }
    }

    /**
     * True from onCreateView until onDestroyView; outside that getViewLifecycleOwner throws.
     */
    public boolean hasViewActive() {
        try {
            return getViewLifecycleOwner() != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    abstract void deleteDatas();

    abstract void updateState();

}
