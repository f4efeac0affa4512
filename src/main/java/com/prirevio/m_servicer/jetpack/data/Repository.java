/*
 * Keeps one shared repository for order lists split by status type, combining server paging with
 * per-type cached tables. requestNet is the entry point for paged loads. Online, it checks a
 * per-type next-page flag, calls the order list API synchronously, writes the page to the matching
 * table on a background executor, refetches header counts when they disagree with the list total,
 * and updates the flag. Offline, it reads the page from that type's table. Header counts are
 * fetched asynchronously and cached in their own table, and a 401 error code logs the user out and
 * restarts at SplashActivity.
 */
package com.prirevio.m_servicer.jetpack.data;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.prirevio.m_servicer.activity.SplashActivity;
import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.bean.CancelledBean;
import com.prirevio.m_servicer.bean.CompletedBean;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.OrderHeadDetail;
import com.prirevio.m_servicer.bean.OrderItemData;
import com.prirevio.m_servicer.bean.PendingAcceptBean;
import com.prirevio.m_servicer.bean.PendingServiceBean;
import com.prirevio.m_servicer.bean.RepositoryActionBean;
import com.prirevio.m_servicer.bean.ServiceingBean;
import com.prirevio.m_servicer.constant.AppStateManager;
import com.prirevio.m_servicer.jetpack.DataCallBackListenenr;
import com.prirevio.m_servicer.jetpack.db.CancelledDao;
import com.prirevio.m_servicer.jetpack.db.CompletedDao;
import com.prirevio.m_servicer.jetpack.db.OrderCountDetailDao;
import com.prirevio.m_servicer.jetpack.db.PendingAcceptDao;
import com.prirevio.m_servicer.jetpack.db.PendingServiceDao;
import com.prirevio.m_servicer.jetpack.db.ServiceingDao;
import com.prirevio.m_servicer.jetpack.listener.RepositoryListener;
import com.prirevio.m_servicer.jetpack.network.AppExecutors;
import com.prirevio.m_servicer.net.OrderListApi;
import com.prirevio.m_servicer.sharepreference.SPManager;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.LibConfig;
import com.prirevio.m_servicer.utils.NetUtils;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.uc.BkLogin;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.core.ILogOutCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
* @Description: 单例仓库类
*/
public class Repository {

    public PendingAcceptDao pendingAcceptDao;
    private PendingServiceDao pendingServiceDao;
    private ServiceingDao serviceingDao;
    private CompletedDao completedDao;
    private CancelledDao cancelledDao;

    /**
     * Receives the state events from setLiveDate; when it is null, those events are dropped.
     */
    private RepositoryListener mRepositoryListener;

    private Context context;
    AppExecutors appExecutors;
    /**
     * Rechecked at the start of every requestNet call.
     */
    boolean mHasNet = true;//是否有网络
    private static Repository instance;
    /**
     * Maps each status type to whether another page may be fetched. It is created lazily by
     * whichever of isCanLoadNext or hasNextPage runs first.
     */
    private Map<Integer, Boolean> mNextPageCache;
    /**
     * The latest header count response, which checkNum compares against list totals.
     */
    private OrderHeadDetail mHeadDetails;
    private OrderCountDetailDao ordersDao;
    /**
     * Set while a header request is pending so that requestOrderHeadApi does not start a second
     * one.
     */
    boolean isHeadLoading;

    LifecycleOwner lifecycleOwner;

    private Repository(Context context, OrderCountDetailDao ordersDao,
                       PendingAcceptDao pendingAcceptDao, PendingServiceDao pendingServiceDao,
                       ServiceingDao serviceingDao, CompletedDao completedDao, CancelledDao cancelledDao,
                       LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.ordersDao = ordersDao;
        this.pendingAcceptDao = pendingAcceptDao;
        this.pendingServiceDao = pendingServiceDao;
        this.serviceingDao = serviceingDao;
        this.completedDao = completedDao;
        this.cancelledDao = cancelledDao;
        this.lifecycleOwner = lifecycleOwner;
        // Every database write below runs on this networkIO() executor, off the calling thread.
        appExecutors = new AppExecutors();
    }


    public void setRepositoryListener(RepositoryListener listener) {
        this.mRepositoryListener = listener;
    }

    public static Repository getInstance(Context context, OrderCountDetailDao ordersDao,
                                         PendingAcceptDao pendingAcceptDao, PendingServiceDao pendingServiceDao,
                                         ServiceingDao serviceingDao, CompletedDao completedDao,
                                         CancelledDao cancelledDao, LifecycleOwner lifecycleOwner) {
        // Double-checked creation: only the first call's arguments are kept, and later calls
        // return the stored instance whatever they pass.
        if (instance == null) {
            synchronized (Repository.class) {
                if (instance == null) {
                    instance = new Repository(context, ordersDao, pendingAcceptDao, pendingServiceDao, serviceingDao,
                            completedDao, cancelledDao, lifecycleOwner);
                }
            }
        }
        return instance;
    }


    /**
     * Returns null until the overload with arguments has built the repository.
     */
    public static Repository getInstance() {
        return instance;
    }

    public LiveData<List<OrderCountDetail>> getOrders() {
        return ordersDao.getAllOrder();
    }

    public LiveData<List<PendingAcceptBean>> getPendingAcceptDaoOrders() {
        return pendingAcceptDao.getAllOrder();
    }

    public LiveData<List<PendingServiceBean>> getPendingServiceDaoOrders() {
        return pendingServiceDao.getAllOrder();
    }

    public LiveData<List<ServiceingBean>> getServicingDaoOrders() {
        return serviceingDao.getAllOrder();
    }

    public LiveData<List<CompletedBean>> getCompletedDaoOrders() {
        return completedDao.getAllOrder();
    }

    public LiveData<List<CancelledBean>> getCanceledDaoOrders() {
        return cancelledDao.getAllOrder();
    }

    /**
     * Runs the request on the calling thread and reports state 1 before and state 2 after, only
     * for page 1. Offline, pages are read from the table cached for the type.
     */
    public void requestNet(int page, int type, DataCallBackListenenr dataCallBackListenenr) {
        // Connectivity is checked on every call, so one paging session can mix server pages and
        // cached pages.
        mHasNet = NetUtils.isnetwork(context);
        if (mHasNet) {
            if (page == 1) {
                setLiveDate(1, type);
            }
            // When the flag for this type is false, an empty list is delivered without any network
            // call.
            if (isCanLoadNext(page, type)) {
                dataCallBackListenenr.onDataBack(syncRequestOrderListApi(type, page));
            } else {
                dataCallBackListenenr.onDataBack(new ArrayList<BaseOrderBean>());
            }
            if (page == 1) {
                setLiveDate(2, type);
            }
        } else if (type == 40) {
            dataCallBackListenenr.onDataBack(pendingServiceDao.getDataByPageIndex(page));
        } else if (type == 50) {
            dataCallBackListenenr.onDataBack(serviceingDao.getDataByPageIndex(page));
        } else if (type == 70) {
            dataCallBackListenenr.onDataBack(completedDao.getDataByPageIndex(page));
        } else if (type == 80) {
            dataCallBackListenenr.onDataBack(cancelledDao.getDataByPageIndex(page));
        } else {
            dataCallBackListenenr.onDataBack(pendingAcceptDao.getDataByPageIndex(page));
        }
    }




    /**
     * Wraps the state and type in a RepositoryActionBean for the listener. For example, a page-1
     * load of type 40 sends state 1 and then state 2.
     */
    public void setLiveDate(int state, int type) {
        if (mRepositoryListener != null) {
            mRepositoryListener.onRepostory(new RepositoryActionBean(state, type));
        }
    }

    /**
     * Replaces one page of one type's table on the executor. Rows stored for that page index are
     * deleted before the converted list is inserted, so a page that comes back shorter leaves no
     * old rows behind. Types other than 30, 40, 50, 70 and 80 are not stored.
     */
    public void saveDataToDb(final int type, final int page, final List<? extends BaseOrderBean> list) {
        appExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                if (type == 30) {
                    pendingAcceptDao.deletePageOrders(page);
                    pendingAcceptDao.insertAll((List<PendingAcceptBean>) convert(type, list, page));
                } else if (type == 40) {
                    pendingServiceDao.deletePageOrders(page);
                    pendingServiceDao.insertAll((List<PendingServiceBean>) convert(type, list, page));
                } else if (type == 50) {
                    serviceingDao.deletePageOrders(page);
                    serviceingDao.insertAll((List<ServiceingBean>) convert(type, list, page));
                } else if (type == 70) {
                    completedDao.deletePageOrders(page);
                    completedDao.insertAll((List<CompletedBean>) convert(type, list, page));
                } else if (type == 80) {
                    cancelledDao.deletePageOrders(page);
                    cancelledDao.insertAll((List<CancelledBean>) convert(type, list, page));
                }
            }
        });
    }



    /**
     * Stamps each incoming bean with the page index, which changes the caller's beans, and copies
     * it into the bean class of the target table. A null list or an unknown type gives an empty
     * list.
     */
    private List<? extends BaseOrderBean> convert(int type, List<? extends BaseOrderBean> list, int page) {
        List<BaseOrderBean> returnList = new ArrayList<>();
        if (list != null) {
            for (BaseOrderBean orderBean : list) {
                orderBean.setPageIndex(page);
                if (type == 30) {
                    returnList.add(new PendingAcceptBean(orderBean));
                } else if (type == 40) {
                    returnList.add(new PendingServiceBean(orderBean));
                } else if (type == 50) {
                    returnList.add(new ServiceingBean(orderBean));
                } else if (type == 70) {
                    returnList.add(new CompletedBean(orderBean));
                } else if (type == 80) {
                    returnList.add(new CancelledBean(orderBean));
                }
            }
        }
        return returnList;
    }




    /**
     * A blocking call through Retrofit execute(), so it has to run off the Android main thread.
     * The paging data source's load methods reach it through requestNet. The query always uses
     * pageSize 20, so page 2 of type 40 sends pageNo=2, pageSize=20, status=40.
     */
    private List<? extends BaseOrderBean> syncRequestOrderListApi(final int type, final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", page + "");
        map.put("pageSize", 20 + "");
        map.put("status", type + "");
        try {
            Response<Result<OrderItemData>> response;
            response = ServiceGenerator.createService(OrderListApi.class).getOrderList(map).execute();
            List<? extends BaseOrderBean> list = new ArrayList<>();
            if (response != null && response.body() != null) {
                // Both error-code handlers run before the data is read, so a body that carries a
                // 401 still has its data processed when present.
                AppStateManager.onTokenIntercept(response.body().errno);//token处理
                onTokenIntercept(response.body().errno);//登录失效处理
                OrderItemData orderData = response.body().data;
                if (orderData != null) {
                    list = orderData.getList();
                    // The save is queued on the executor, so the rows may not be stored yet when
                    // this method returns the list.
                    saveDataToDb(type, page, list);
                    checkNum(type, orderData);
                    hasNextPage(type, orderData);
                }
            }
            // An empty list is returned when the response, body or data is null, or when an
            // IOException is caught; other exceptions propagate.
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

    }

    /**
     * Header counts are refetched when none are cached, or when the cached count for this type
     * differs from the list total. For example, a cached 12 against a total of 13 triggers a
     * refetch. The loop stops at the first mismatch because a single request refreshes all counts.
     */
    private void checkNum(int type, OrderItemData orderData) {
        if (mHeadDetails == null || mHeadDetails.getCountDetail() == null) {
            requestOrderHeadApi();
            return;
        }
        for (OrderCountDetail countDetail : mHeadDetails.getCountDetail()) {
            if (countDetail.getStatus() == type && countDetail.getCount() != orderData.getTotal()) {
                requestOrderHeadApi();
                break;
            }
        }
    }

    /**
     * The flag for a type is set on page 1 and updated only by hasNextPage; a later page of a
     * type never seen may be loaded.
     */
    private boolean isCanLoadNext(int page, int type) {
        if (mNextPageCache == null)
            mNextPageCache = new HashMap<>();
        if (page == 1) {
            mNextPageCache.put(type, true);
        }
        Boolean canLoad = mNextPageCache.get(type);
        return canLoad == null || canLoad;
    }

    /**
     * Another page exists while pageNo * pageSize is below the total. With size 20 and total 45,
     * page 2 gives 40 < 45, which is true, and page 3 gives 60, which is false. Missing data also
     * counts as false.
     */
    private boolean hasNextPage(int type, OrderItemData orderData) {
        if (mNextPageCache == null)
            mNextPageCache = new HashMap<>();
        if (orderData != null && orderData.getPageNo() * orderData.getPageSize() < orderData.getTotal()) {
            mNextPageCache.put(type, true);
            return true;
        } else {
            mNextPageCache.put(type, false);
            return false;
        }
    }

    /**
     * 获取订单头信息
     */
    public void requestOrderHeadApi() {
        // While a request is pending, further calls return at once, so checkNum on several pages
        // starts at most one fetch at a time.
        if (isHeadLoading)
            return;
        isHeadLoading = true;
        HashMap params = new HashMap<String, String>();
        ServiceGenerator.createService(OrderListApi.class).getOrderHead(params)
                .enqueue(new LinkCallbackAdapter<Result<OrderHeadDetail>>(context) {
                    @Override
                    public void onResponse(Result<OrderHeadDetail> result, Response<?> response, Throwable throwable) {
                        super.onResponse(result, response, throwable);
                        // The response is used only when LinkCallbackAdapter's dataCorrect is set
                        // and data is non-null. The header is then kept in memory and mirrored to
                        // the count table.
                        if (dataCorrect && result.data != null) {
                            mHeadDetails = result.data;
                            // The whole count table is cleared and then refilled, so it holds only
                            // the latest header's counts.
                            appExecutors.networkIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    ordersDao.deleteAll();
                                    ordersDao.insertAll(mHeadDetails.getCountDetail());
                                }
                            });
                        } else {
                            // Shows the server's error text when there is one, and otherwise a
                            // generic network-error message.
                            ToastUtil.toast(result != null ? result.error != null ? result.error : "网络错误，请稍后重试" : "网络错误，请稍后重试");
                        }
                        // Cleared after either branch so that later calls can fetch again.
                        isHeadLoading = false;
                    }

                    @Override
                    public void onError(Throwable e, HttpCall<?> httpCall) {
                        super.onError(e, httpCall);
                        ToastUtil.toast(e.getMessage());
                        // The error path clears the flag too; otherwise header counts could never
                        // be requested again.
                        isHeadLoading = false;
                    }
                });
    }




    /**
     * 请求结果的错误码处理，401时退出登录
     *
     * @param errno
     * @return 是否为401
     */
    public boolean onTokenIntercept(int errno) {
        // With a stored ticket id, the logout goes through BkLogin first, and local cleanup runs
        // only when that succeeds. On failure the message is shown and local state is kept.
        // Without a ticket, local cleanup runs at once.
        if (errno == 401) {
                LoginResult.TicketGrantingTicket ticketGrantingTicket = SpUserInfoUtil.getLoginTicketInfo();
                if (ticketGrantingTicket != null && ticketGrantingTicket.id != null) {
                    BkLogin.getInstance().logOut(context, ticketGrantingTicket.id, new ILogOutCallBack() {
                        @Override
                        public void onSuccess() {
                            logOut();
                        }

                        @Override
                        public void onFailuer(int errorCode, String failuerMsg) {
                            ToastUtil.toast(failuerMsg);
                        }
                    });
                } else {
                    logOut();
                }
                return true;
        }
        return false;
    }

    /**
     * 执行退出登录的动作
     */
    private void logOut() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After all notifications are cancelled, chat and push are shut down, the login page is
        // closed, and all stored preferences are cleared before the restart.
        ChatUiSdk.closeIM();
        PushManager.getInstance().unSubscribePush();
        BkLogin.getInstance().quitLoginPage();
        SPManager.getInstance().clearAll();
        // The intent is started from LibConfig's context rather than an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required. CLEAR_TASK removes the existing activities, leaving
        // SplashActivity alone in the new task.
        Intent intent = new Intent(LibConfig.getContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LibConfig.getContext().startActivity(intent);
    }
}
