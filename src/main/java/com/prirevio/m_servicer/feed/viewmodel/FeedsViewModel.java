/*
 * Loads feed pages for one business type and sub-type, showing cached database rows first and then
 * network results when a connection is available. init must run before any page load, because it
 * creates the repository, the page store and the FeedPage whose load hands work to the network
 * executor. Every page result goes into pageData and the concatenation of all pages is posted to
 * the feed LiveData, so observers always receive the full list. remove and modify change pageData
 * first, then apply the change to the repository on the disk executor and repost.
 */
package com.prirevio.m_servicer.feed.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.paging.DataSource;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.feed.base.page.FeedPageData;
import com.prirevio.m_servicer.feed.base.page.FeedPageImpl;
import com.prirevio.m_servicer.feed.base.page.PageData;
import com.prirevio.m_servicer.feed.presenter.FeedPresenter;
import com.prirevio.m_servicer.feed.repository.OrderRepository;
import com.prirevio.m_servicer.utils.LogUtils;
import com.prirevio.m_servicer.utils.NetUtils;
import com.prirevio.m_servicer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedsViewModel extends AbsViewModel<FeedBean> {
    private static final String TAG = "FeedsViewModel";
    private PageData pageData;//存储数据类
    private OrderRepository repository;//数据仓库
    public FeedPresenter mPresenter;
    /**
     * Read on the network thread when a page loads, so the filter set at that moment is the one
     * used.
     */
    private Map<String, String> mFilterParam;
    private int mBizType;
    private Context context;
    private int mSubBizType;

    public void init(final Context context, int feedType, int subBizType, FeedPresenter feedPresenter) {
        this.setFeedType(feedType);
        this.mSubBizType = subBizType;
        repository = OrderRepository.getInstance(context);
        pageData = new FeedPageData();
        mPresenter = feedPresenter;

        mFeedPage = new FeedPageImpl() {
            @Override
            public void load(final int pageIndex, int pageSize) {
                Log.d(TAG, "load() called with: pageIndex = [" + pageIndex + "], pageSize = [" + pageSize + "]");
                // The fetch runs on the repository's network executor; finishLoad(true) below is
                // called right after queuing, before this task has run.
                repository.getAppExecutors().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadFeeds(pageIndex, mBizType, mSubBizType, mFilterParam);
                    }
                });

                mFeedPage.finishLoad(true);
            }
        };
    }

    public void setFeedType(int feedType) {
        this.mBizType = feedType;
    }

    public void setFilterParam(Map<String, String> filterParam) {
        this.mFilterParam = filterParam;
    }

    public void setContext(Context context) {
        // A null context is ignored so the previous one is kept; loadFeeds uses this context for
        // the connectivity check.
        if (context != null) {
            this.context = context;
        }
    }

    private void loadFeeds(final int pageIndex, int type, int mSubBizType, Map<String, String> extraParams) {
        List<FeedBean> saveData = repository.queryDb(type, mSubBizType, pageIndex);
        LogUtils.log(TAG, " db saveData =" + saveData.size());

        // Cached rows are posted first so the list shows quickly; when online, the network result
        // for the same page index is posted afterwards.
        upDataAdapter(pageIndex, saveData);
        if (NetUtils.isnetwork(context)) {
            saveData = repository.syncFeedListandSaveApi(type, mSubBizType, pageIndex, extraParams);
            upDataAdapter(pageIndex, saveData);
        } else {
            // Offline, only the cached page is shown and a toast is raised on the main thread.
            toast();
        }
    }

    /* 在networkIO线程中调用 */
    void upDataAdapter(final int pageIndex, List<FeedBean> saveData) {
        // A null result is passed on as an empty list so pageData never receives null.
        if (saveData == null) {
            saveData = new ArrayList<>();
        }
        pageData.addList(pageIndex, saveData);
        List<FeedBean> allPagesData = pageData.getAllPagesData();
        // postValue is used because this runs off the main thread; rapid repeated posts may
        // deliver only the last list.
        getFeedLiveData().postValue(allPagesData);
    }

    private void toast() {
        repository.getAppExecutors().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast("请检查网络");

            }
        });
    }

    @Override
    public DataSource createDataSource() {
        return null;
    }

    public void remove(final FeedBean deleteBean) {
        // The repository is only touched when pageData reports that the item was found and
        // removed.
        if (pageData.remove(deleteBean)) {
            repository.getAppExecutors().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    repository.deleteItem(deleteBean);
                    List<FeedBean> allPagesData = pageData.getAllPagesData();
                    getFeedLiveData().postValue(allPagesData);
                }
            });
        }
    }

    public void modify(final FeedBean modifyBean) {
        // As with remove, the stored item is updated only when pageData accepted the change.
        if (pageData.modify(modifyBean)) {
            repository.getAppExecutors().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    repository.upDateItem(modifyBean);
                    List<FeedBean> allPagesData = pageData.getAllPagesData();
                    getFeedLiveData().postValue(allPagesData);
                }
            });
        }
    }
}
