/*
 * Base for paged feed view models: it holds the shared feed list LiveData, a boundary LiveData fed
 * by a PagedList boundary callback, and a DataSource factory that reuses one source until it is
 * invalidated. Subclasses supply the source through createDataSource and publish items through
 * getFeedLiveData.
 */
package com.prirevio.m_servicer.feed.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.feed.base.page.IFeedPage;

import java.util.List;

public abstract class AbsViewModel<T> extends ViewModel {
    public static final int pageSize = 20;
    private DataSource dataSource;
    public IFeedPage mFeedPage;

    private MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();
    private MutableLiveData<List<FeedBean>> feedLiveData = new MutableLiveData<>();

    public MutableLiveData<List<FeedBean>> getFeedLiveData() {
        return feedLiveData;
    }

    public LiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    /**
     * Posts false when the first load is empty and true once the front item is loaded; postValue
     * lets paging threads report without being on the main thread.
     */
    PagedList.BoundaryCallback<T> callback = new PagedList.BoundaryCallback<T>() {
        @Override
        public void onZeroItemsLoaded() {
            boundaryPageData.postValue(false);
        }

        @Override
        public void onItemAtFrontLoaded(@NonNull T itemAtFront) {
            boundaryPageData.postValue(true);
        }

        @Override
        public void onItemAtEndLoaded(@NonNull T itemAtEnd) {
        }
    };

    DataSource.Factory factory = new DataSource.Factory() {
        @Override
        public DataSource create() {
            // A new source is created only when none exists or the old one was invalidated, so a
            // refresh must invalidate the current source first.
            if (dataSource == null || dataSource.isInvalid()) {
                dataSource = createDataSource();
            }
            return dataSource;
        }
    };

    public abstract DataSource createDataSource();

    @Override
    protected void onCleared() {

    }
}
