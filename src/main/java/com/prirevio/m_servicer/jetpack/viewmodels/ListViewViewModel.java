/*
 * Exposes order data to the order screens: per-status order lists and counts as LiveData taken
 * from the repository, plus one paged list per order status. The constructor fills the LiveData
 * fields, builds one shared paging config, creates a PagedListFactory per status code and then
 * builds each status's paged LiveData through resetPagedList. Views fetch a paged stream with
 * getPagedList and call resetPagedList to replace it, while requestHead and setRepositoryListener
 * pass straight through to the repository.
 */
package com.prirevio.m_servicer.jetpack.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.bean.CancelledBean;
import com.prirevio.m_servicer.bean.CompletedBean;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.PendingAcceptBean;
import com.prirevio.m_servicer.bean.PendingServiceBean;
import com.prirevio.m_servicer.bean.RepositoryActionBean;
import com.prirevio.m_servicer.bean.ServiceingBean;
import com.prirevio.m_servicer.fragment.order.helper.TabConstant;
import com.prirevio.m_servicer.jetpack.data.Repository;
import com.prirevio.m_servicer.jetpack.listener.RepositoryListener;

import java.util.List;

/**
 * ViewModel(负责和界面进行关联)
 */
public class ListViewViewModel extends ViewModel {
    /**
     * The same repository is handed to every PagedListFactory built here, so a listener set
     * through setRepositoryListener lands on the repository the data sources are given.
     */
    private Repository repository;
    //页面分页
    private static final int perSize = 5;    // 每次提前加载的数据量
    /**
     * Also used as the initial load hint, so the first load asks for 20 items instead of Paging's
     * default of three pages.
     */
    public static final int pageSize = 20;    // 每页数据量

    //订单总数
    public LiveData<List<OrderCountDetail>> allOrders;
    //待接单
    public LiveData<List<PendingAcceptBean>> allPendingAcceptOrders;
    //已接单
    public LiveData<List<PendingServiceBean>> allPendingServiceOrders;
    //服务中
    public LiveData<List<ServiceingBean>> allServicingOrders;
    //已完成
    public LiveData<List<CompletedBean>> allComplatedOrders;
    //已取消
    public LiveData<List<CancelledBean>> allCanceledOrders;
    private DataSource.Factory<Integer, BaseOrderBean> pendingAcceptFactory;
    private DataSource.Factory<Integer, BaseOrderBean> pendingServiceFactory;
    private DataSource.Factory<Integer, BaseOrderBean> servicingFactory;
    private DataSource.Factory<Integer, BaseOrderBean> completedFactory;
    private DataSource.Factory<Integer, BaseOrderBean> cancelledFactory;

  public   MutableLiveData<RepositoryActionBean> actionLiveData;


    public ListViewViewModel(Repository repository) {
        super();
        this.repository = repository;
        // This class assigns these LiveData fields only here, unlike the paged streams, which
        // resetPagedList replaces.
        this.allOrders = repository.getOrders();
        this.allPendingAcceptOrders = repository.getPendingAcceptDaoOrders();
        this.allPendingServiceOrders = repository.getPendingServiceDaoOrders();
        this.allServicingOrders = repository.getServicingDaoOrders();
        this.allComplatedOrders = repository.getCompletedDaoOrders();
        this.allCanceledOrders = repository.getCanceledDaoOrders();


        // Placeholders are off, so the list grows only as pages arrive. config must be built
        // before the resetPagedList calls below, because every builder they create reads it.
        config = new PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(pageSize)
                .setPrefetchDistance(perSize)
                .build();
        // Each factory is tied to one order status code; they must match the cases in getPagedList
        // and resetPagedList.
        this.pendingAcceptFactory = new PagedListFactory(repository, TabConstant.TYPE_PENDING_ACCEPT);
        this.pendingServiceFactory = new PagedListFactory(repository, TabConstant.TYPE_PENDING_SERVICE);
        this.servicingFactory = new PagedListFactory(repository, TabConstant.TYPE_SERVICING);
        this.completedFactory = new PagedListFactory(repository, TabConstant.TYPE_COMPLETED);
        this.cancelledFactory = new PagedListFactory(repository, TabConstant.TYPE_CANCELED);
        // Each status list is built once up front so getPagedList never returns null for a
        // known code.
        resetPagedList(TabConstant.TYPE_PENDING_ACCEPT);
        resetPagedList(TabConstant.TYPE_PENDING_SERVICE);
        resetPagedList(TabConstant.TYPE_SERVICING);
        resetPagedList(TabConstant.TYPE_COMPLETED);
        resetPagedList(TabConstant.TYPE_CANCELED);

    }

    /**
     * Forwards to the repository; the view model keeps no listener of its own.
     */
    public void setRepositoryListener(RepositoryListener listener){
        repository.setRepositoryListener(listener);
    }

    private PagedList.Config config;
    /**
     * Current paged stream per status. resetPagedList swaps these references, so a view still
     * holding an earlier LiveData keeps observing the old stream.
     */
    private LiveData<PagedList<BaseOrderBean>> pendingAccept;
    private LiveData<PagedList<BaseOrderBean>> pendingService;
    private LiveData<PagedList<BaseOrderBean>> servicing;
    private LiveData<PagedList<BaseOrderBean>> complated;
    private LiveData<PagedList<BaseOrderBean>> cancled;

    /**
     * Returns the LiveData most recently built by resetPagedList for that status; any code outside
     * the five status codes gives null. Call it again after a reset and re-observe to see the new
     * stream.
     */
    public LiveData<PagedList<BaseOrderBean>> getPagedList(int type) {
        switch (type) {
            case TabConstant.TYPE_PENDING_ACCEPT:
                return pendingAccept;
            case TabConstant.TYPE_PENDING_SERVICE:
                return pendingService;
            case TabConstant.TYPE_SERVICING:
                return servicing;
            case TabConstant.TYPE_COMPLETED:
                return complated;
            case TabConstant.TYPE_CANCELED:
                return cancled;
        }
        return null;

    }

    /**
     * Builds a new LiveData over the status's factory and the shared config, so a fresh data
     * source starts loading from the first page once the stream is observed. An unknown code
     * leaves every stream untouched.
     */
    public void resetPagedList(int type) {
        switch (type) {
            case TabConstant.TYPE_PENDING_ACCEPT:
                pendingAccept = new LivePagedListBuilder<Integer, BaseOrderBean>(pendingAcceptFactory, config)
                        .build();
                break;
            case TabConstant.TYPE_PENDING_SERVICE:
                pendingService = new LivePagedListBuilder<Integer, BaseOrderBean>(pendingServiceFactory, config)
                        .build();
                break;
            case TabConstant.TYPE_SERVICING:
                servicing = new LivePagedListBuilder<Integer, BaseOrderBean>(servicingFactory, config)
                        .build();
                break;
            case TabConstant.TYPE_COMPLETED:
                complated = new LivePagedListBuilder<Integer, BaseOrderBean>(completedFactory, config)
                        .build();
                break;
            case TabConstant.TYPE_CANCELED:
                cancled = new LivePagedListBuilder<Integer, BaseOrderBean>(cancelledFactory, config)
                        .build();
                break;
        }
    }

    /**
     * Skips the request when repository is null.
     */
    public void requestHead() {
        if (repository != null) {
            repository.requestOrderHeadApi();
        }

    }


}
