/*
 * Fetches paged order lists for the current role from one of three remote APIs, caches each page
 * in a local database and keeps a shared header of per-status order counts in step with the lists.
 * A list sync stamps each order with its status and page, replaces that page in the database, then
 * compares the server total with the cached header count and re-requests the header when they
 * differ. Header requests run asynchronously behind a loading flag. They seed the header from the
 * database on first use, publish counts on a LiveData bus channel and write them back to the
 * database. A single instance is shared process-wide through getInstance.
 */
package com.prirevio.m_servicer.feed.repository;

import android.content.Context;

import com.prirevio.m_servicer.bean.EventBean;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.FeedListData;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.OrderHeadDetail;
import com.prirevio.m_servicer.constant.AppStateManager;
import com.prirevio.m_servicer.feed.bus.LiveDataBus;
import com.prirevio.m_servicer.feed.repository.db.CountDao;
import com.prirevio.m_servicer.feed.repository.db.FeedDao;
import com.prirevio.m_servicer.feed.repository.db.FeedDatabase;
import com.prirevio.m_servicer.feed.repository.db.ScenceDao;
import com.prirevio.m_servicer.fragment.order.helper.ActionConstant;
import com.prirevio.m_servicer.jetpack.network.AppExecutors;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.net.ApartmentApi;
import com.prirevio.m_servicer.net.OrderListApi;
import com.prirevio.m_servicer.net.WashApi;
import com.prirevio.m_servicer.restoreScene.ScenceBean;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class OrderRepository {
    private static final String TAG = "OrderRepository";
    /**
     * Process-wide instance; the Context of the first caller is kept and handed to the network
     * callbacks.
     */
    private static OrderRepository instance;

    Context context;
    FeedDao feedDao;
    private CountDao headDao;
    /**
     * Last known header counts, set either from the database cache or from a header response;
     * volatile because executor threads and network callbacks both write and read it.
     */
    volatile OrderHeadDetail mHeadDetails;
    ScenceDao mScenceDao;

    /**
     * True while a header request is in flight; further requestOrderHeadApi calls return early
     * until a response or an error clears it.
     */
    boolean isHeadLoading;
    AppExecutors appExecutors;
    /**
     * Set by the first list sync that reaches emptyChange, so the tab-switch check happens once
     * per repository instance.
     */
    boolean isFirstIn = false;


    //单例模式
    public static synchronized OrderRepository getInstance(Context context){
        // Creation is synchronized, so concurrent first calls still build one instance; Context
        // arguments on later calls are ignored.
        if(instance == null){
            instance = new OrderRepository(context);
        }
        return instance;
    }

    private OrderRepository(Context context) {
        this.context = context;
        // All three DAOs come from the same database, built with the application context.
        feedDao = FeedDatabase.getInstance(context.getApplicationContext()).getFeedDao();
        headDao = FeedDatabase.getInstance(context.getApplicationContext()).getCountDetailsDao();
        mScenceDao = FeedDatabase.getInstance(context.getApplicationContext()).getScenceDao();
        appExecutors = new AppExecutors();
    }

    public AppExecutors getAppExecutors() {
        return appExecutors;
    }

    /**
     * Reads the cached orders for this status, sub-type and page, as written by saveDataToDb,
     * without any network access.
     */
    public List<FeedBean> queryDb(int bizType, int mSubBizType, int pageIndex) {
        return feedDao.getCurrentPageList(bizType,mSubBizType,pageIndex);

    }


    //获取到数据之后保存到本地数据库
    public List<FeedBean> syncFeedListandSaveApi(int bizType, int mSubBizType, int pageIndex, Map<String, String> filterParam) {

        Response<Result<FeedListData>> response = null;
        // Uses a blocking execute call, so callers must run this off the main thread. An
        // IOException makes the method return null, while a missing body or missing data yields an
        // empty list.
        try {
            boolean isWash = RoleController.getInstance().isWash();
            //如果是公寓
            if (RoleController.getInstance().isApartment()) {
                Map<String, String> map = new HashMap<>();
                map.put("pageNo", "" + pageIndex);
                // Every role branch asks for 20 orders per page, and pageNo is the caller's
                // pageIndex.
                map.put("pageSize", 20 + "");
                map.put("serviceOrderStatus", "" + bizType);
                response = ServiceGenerator.createService(ApartmentApi.class).apartmentList(map).execute();

            } else if(isWash){
                //洗衣
                Map<String, Object> map = new HashMap<>();
                map.put("pageNo", pageIndex+"");
                map.put("pageSize", "20");
                map.put("serviceOrderStatus", "" + bizType);
                map.put("serviceOrderType", "" + WashManager.getInstance().getTabSelected());
                // Optional filters: the business circle is added only when a wash bean is
                // selected, and the service time only when one is stored for this status; the map
                // takes Objects, so the getTime value goes in unconverted.
                if(WashManager.getInstance().getWashBean()!=null){
                    map.put("bizCircleId", "" + WashManager.getInstance().getWashBean().getId());
                }
                if(WashManager.getInstance().getSelectedTimes("" + bizType)!=null){
                    map.put("serviceStartTime", WashManager.getInstance().getSelectedTimes("" + bizType).getTime()); //服务时间
                }
                response = ServiceGenerator.createService(WashApi.class).getWashList(map).execute();
            } else {
                //非公寓
                Map<String, String> map = new HashMap<>();
                map.put("pageNo", pageIndex+"");
                map.put("pageSize", "20");
                // Non-apartment roles send the status under status rather than serviceOrderStatus,
                // plus the role code; caller filters are merged last and so override same-named
                // keys such as pageNo.
                map.put("status", "" + bizType);
                map.put("roleCode", RoleController.getInstance().getRoleState().getRoleTypeStr());
                if (filterParam != null && !filterParam.isEmpty()) {
                    map.putAll(filterParam);
                }
                response = ServiceGenerator.createService(OrderListApi.class).getFeedList(map).execute();
            }
            List<FeedBean> data = new ArrayList<>();
            if (response != null && response.body() != null) {

                //检查Token是否过期
                AppStateManager.onTokenIntercept(response.body().errno);

                // The token check runs before the data check, so it sees the error code even on
                // responses without data.
                FeedListData feedListData = response.body().data;
                // Order matters: beans must carry bizType and pageIndex before saving so the page
                // delete-and-insert keys match, and the count check compares against this
                // response's total.
                if (feedListData != null) {
                    //将数据转为FeedBean
                    data = convertList(bizType, pageIndex, feedListData.getList());
                    //保存数据到数据缓存中
                    saveDataToDb(bizType, mSubBizType, pageIndex, data);
                    //检查数据的合法性
                    checkNum(bizType, mSubBizType, feedListData);
                    //是否需要切换tab页面不为空的那一个？
                    emptyChange(data);

                }
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Stamps each order with its status and page so later page queries and deletes can find it;
     * for example bizType 3 and pageIndex 2 set those two fields on every bean. A null or empty
     * server list becomes a new empty list, so this never returns null.
     */
    private List<FeedBean> convertList(int bizType, int pageIndex, List<FeedBean> list) {
        if (list != null && !list.isEmpty()) {
            for (FeedBean bean : list) {
                bean.setBizType(bizType);
                bean.setPageIndex(pageIndex);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    // 检查数量
    private void checkNum(int bizType, int mBizType, FeedListData body) {
        // Without a cached header there is nothing to compare against, so a header request is made
        // instead.
        if (this.mHeadDetails == null || this.mHeadDetails.getCountDetail() == null) {
            requestOrderHeadApi(bizType, mBizType);
            return;
        }
        List<OrderCountDetail> detailList = mHeadDetails.getCountDetail();
        // 更新头部数量
        for (OrderCountDetail orderCountDetail : detailList) {
            // Only the entry matching the listed status is checked; for example a header count of
            // 40 for status 3 against a server total of 41 triggers one header refresh, and break
            // stops after the first mismatch.
            if (orderCountDetail.getStatus() == bizType) {
                // 当前状态
                if (orderCountDetail.getCount() != body.getTotal()) {
                    this.requestOrderHeadApi(bizType, mBizType);
                    break;
                }
            }
        }

    }

    /**
     * Replacing the whole page means orders no longer returned for it are dropped from the cache;
     * lastBiz is the sub-type used as part of the page key.
     */
    private void saveDataToDb(int bizType, int lastBiz, int pageIndex, List<FeedBean> data) {
        // 删除整页
        feedDao.deletePageList(bizType, lastBiz, pageIndex);
        // 插入新数据
        feedDao.insertAll(data);
    }

    // 删除一条订单
    public void deleteItem(FeedBean deleteBean) {
        if (deleteBean != null) {
            // Rows are matched by status, page and order code, so the bean must still carry the
            // values stamped by convertList.
            feedDao.deleteItem(deleteBean.getBizType(), deleteBean.getPageIndex(), deleteBean.getServiceOrderCode());
        }

    }

    //修改某一条订单
    public void upDateItem(FeedBean modifyBean) {
        if (modifyBean != null) {
            feedDao.updateItem(modifyBean);
        }
    }


    /**
     * Refreshes the header counts asynchronously. A call made while another is pending is dropped,
     * not queued. When no header is known, the database cache is loaded in parallel so the tabs
     * get counts before the network answers.
     */
    public void requestOrderHeadApi(final int bizType, final int subBizType) {

        if (isHeadLoading) {
            return;
        }
        //头部数据为空时先从数据库加载缓存的数量
        if (mHeadDetails == null) {
            initHeadOrderList(bizType, subBizType);
        }


        // Set before enqueueing; on every path below it is cleared in onError or inside
        // onHeadResult.
        isHeadLoading = true;
        Map<String, String> map = new HashMap<>();
        // Captured as final so the callbacks pass the role seen at request time to onHeadResult.
        final boolean isWish = RoleController.getInstance().isWash();

        if (RoleController.getInstance().isApartment()) {
            //如果是公寓人员
            map.put("roleCode", RoleController.getInstance().getRoleState().getRoleTypeStr());
            ServiceGenerator.createService(ApartmentApi.class).apartmentTitle(map)
                    .enqueue(new LinkCallbackAdapter<Result<OrderHeadDetail>>(context) {
                        @Override
                        public void onResponse(Result<OrderHeadDetail> entity, Response<?> response, Throwable t) {
                            super.onResponse(entity, response, t);
                            onHeadResult(entity, isWish, bizType, subBizType);
                        }

                        @Override
                        public void onError(Throwable error, HttpCall<?> call) {
                            super.onError(error, call);
                            // The message is shown only when an error object exists, but the flag
                            // is reset either way so later header requests can run.
                            if (error != null) {
                                ToastUtil.toast(error.getMessage());
                            }
                            isHeadLoading = false;
                        }
                    });
        } else if (isWish) {
            //洗衣
            map.put("serviceOrderType", "" + subBizType);
            // The header sends the caller's subBizType as serviceOrderType, while the list request
            // uses the selected tab; the other filters mirror the list request, with the service
            // time turned into a string.
            if(WashManager.getInstance().getWashBean()!=null){
                map.put("bizCircleId", "" + WashManager.getInstance().getWashBean().getId());
            }
            if(WashManager.getInstance().getSelectedTimes("" + bizType)!=null){
                map.put("serviceStartTime", "" + WashManager.getInstance().getSelectedTimes("" + bizType).getTime()); //服务时间
            }
            ServiceGenerator.createService(WashApi.class).washStatistics(map)
                    .enqueue(new LinkCallbackAdapter<Result<OrderHeadDetail>>(context) {
                        @Override
                        public void onResponse(Result<OrderHeadDetail> entity, Response<?> response, Throwable t) {
                            super.onResponse(entity, response, t);
                            onHeadResult(entity, isWish, bizType, subBizType);
                        }

                        @Override
                        public void onError(Throwable error, HttpCall<?> call) {
                            super.onError(error, call);
                            if (error != null) {
                                ToastUtil.toast(error.getMessage());
                            }
                            isHeadLoading = false;
                        }
                    });


        } else {
            //非公寓
            map.put("roleCode", RoleController.getInstance().getRoleState().getRoleTypeStr());
            ServiceGenerator.createService(OrderListApi.class).getOrderHead(map)
                    .enqueue(new LinkCallbackAdapter<Result<OrderHeadDetail>>(context) {
                        @Override
                        public void onResponse(Result<OrderHeadDetail> entity, Response<?> response, Throwable t) {
                            super.onResponse(entity, response, t);
                            onHeadResult(entity, isWish, bizType, subBizType);
                        }

                        @Override
                        public void onError(Throwable error, HttpCall<?> call) {
                            super.onError(error, call);
                            if (error != null) {
                                ToastUtil.toast(error.getMessage());
                            }
                            isHeadLoading = false;
                        }
                    });
        }

    }

    /**
     * Callers pass bizType as bundleRole and subBizType as bizType, so bundleRole selects the
     * status filter and bizType picks the bus channel.
     */
    private void onHeadResult(Result<OrderHeadDetail> entity, boolean isWish, int bundleRole, int bizType) {
        // On a missing result the server error text is shown if present, else a generic network
        // message, and the previous header is kept.
        if (entity == null || entity.data == null) {
            ToastUtil.toast(entity != null && entity.error != null ? entity.error : "网络错误，请稍后重试");
            isHeadLoading = false;
            return;
        }
        OrderHeadDetail mDetails = entity.data;
        // Assigned under the same lock initHeadOrderList uses, so a cache load finishing later
        // sees this value and does not overwrite it.
        synchronized (this) {
            this.mHeadDetails = mDetails;
        }
        if (mDetails == null) {
            isHeadLoading = false;
            return;
        }

        List<OrderCountDetail> list;
        // Washing responses carry their counts in getList, other roles in getCountDetail.
        if (isWish) {
            list = mDetails.getList();
        } else {
            list = mDetails.getCountDetail();
        }

        // For washing with a real status (not -1), entries for other statuses are removed; for
        // example statuses 1, 2 and 3 with bundleRole 2 leave only the status-2 entry.
        if (isWish && bundleRole != -1 && list != null) {
            //只保留当前状态的数量
            Iterator<OrderCountDetail> iterator = list.iterator();
            while (iterator.hasNext()) {
                OrderCountDetail detail = iterator.next();
                if (detail.getStatus() != bundleRole) {
                    iterator.remove();
                }
            }
        }

        if (list != null) {
            //更新未读数量
            String busAction = ActionConstant.getBusAction(bizType);
            // postValue may be called from any thread, and the channel is chosen by the sub-type.
            LiveDataBus.get().with(busAction).postValue(new EventBean(ActionConstant.ACTION_CHANGE_TAB_INFO, list));

            //保存数量到数据库
            appExecutors.networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    // The count table is cleared and then refilled on a background thread, so it
                    // holds only the entries of the latest response.
                    headDao.deleteAll();
                    headDao.insertAll(list);
                }
            });

        }
        isHeadLoading = false;
    }

    /**
     * Loads the cached counts on a background thread and publishes them, but only if no header has
     * been set in the meantime; bundleRole is passed through to updateHead.
     */
    private void initHeadOrderList(final int bundleRole, final int bizType) {
        //在子线程查询数据数据
        appExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                List<OrderCountDetail> list = headDao.getAllOrder();
                synchronized (OrderRepository.this) {
                    // A header response that arrived during the query wins, and the cached counts
                    // are discarded without being published.
                    if (mHeadDetails != null) {
                        return;
                    }
                    OrderHeadDetail cached = new OrderHeadDetail();
                    // Cached rows are always stored as the count detail list, even for washing
                    // roles whose responses use getList.
                    cached.setCountDetail(list);
                    mHeadDetails = cached;
                }
                //设置数量到上面
                updateHead(bundleRole, bizType);
            }
        });
    }

    /**
     * Posts the current header's count detail list to the bus channel for bizType from another
     * executor task.
     */
    private void updateHead(int bundle, final int bizType) {
        appExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                if (mHeadDetails != null) {
                    String busAction = ActionConstant.getBusAction(bizType);
                    LiveDataBus.get().with(busAction).postValue(new EventBean(ActionConstant.ACTION_CHANGE_TAB_INFO, mHeadDetails.getCountDetail()));
                }
            }
        });
    }

    private void emptyChange(List<FeedBean> data) {
        // The check applies only when the role's bizType is 10005 and only on the first sync; an
        // empty first page then posts a switch to tab 1 on the fixed order-tab channel.
        int bizType = RoleController.getInstance().getRoleState().getBizType();
        if (10005 != bizType) {
            return;
        }
        if (isFirstIn) {
            // 不是刚进入,直接返回
            return;
        }
        // Set before data is checked, so a non-empty first page also ends any later checks.
        isFirstIn = true;
        if (data.isEmpty()) {
            LiveDataBus.get().with("bus_order_change_tab").postValue(new EventBean(ActionConstant.ACTION_CHANGE_TAB, 1));
        }
    }

    public void insertScence(ScenceBean scenceBean) {
    }

    /**
     * Both scene queries read the database directly on the calling thread.
     */
    public ScenceBean getNewestInfoScence(long todayTime) {
        return mScenceDao.getNewestInfo(todayTime);
    }

    public List<ScenceBean> getQuantumInfosList(long fromTime, long endTime) {
        return mScenceDao.getQuantumInfosList(fromTime, endTime);
    }
}
