/*
 * Supplies a Paging list with orders of one status type, one page at a time. Each page is
 * requested by number from Repository.requestNet, and the returned list is handed to the Paging
 * callback. The first load asks for page 1 and sets the next key to 2. Each later load asks for
 * params.key and sets the next key to key + 1. Loading backwards does nothing.
 */
package com.prirevio.m_servicer.jetpack.data;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.jetpack.DataCallBackListenenr;

import java.util.List;

public class OrderPageDataSource extends PageKeyedDataSource<Integer, BaseOrderBean> {

    Repository repository;
    /**
     * Status code handed to requestNet unchanged; there it picks the server status filter and,
     * offline, the cached table.
     */
    int type;

    public OrderPageDataSource(Repository repository, int type) {
        this.repository = repository;
        this.type = type;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, BaseOrderBean> callback) {
        // Without a repository nothing is requested and the callback is never invoked.
        if (repository != null)
            repository.requestNet(1, type, new DataCallBackListenenr() {
                @Override
                public void onDataBack(List<? extends BaseOrderBean> list) {
                    init(list, params, callback);
                }
            });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, BaseOrderBean> callback) {

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, BaseOrderBean> callback) {
        if (repository != null)
            repository.requestNet(params.key, type, new DataCallBackListenenr() {
                @Override
                public void onDataBack(List<? extends BaseOrderBean> list) {
                    refreshData(list, params, callback);
                }
            });
    }

    /**
     * A null list leaves the callback uncalled. Otherwise the next key is the requested page plus
     * one, so key 3 yields next key 4.
     */
    private void refreshData(List<? extends BaseOrderBean> list, @NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, BaseOrderBean> callback) {
        if (list != null) {
            callback.onResult((List<BaseOrderBean>) list, params.key + 1);
        }
    }

    private void init(List<? extends BaseOrderBean> list, @NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, BaseOrderBean> callback) {
        if (list != null) {
            // A null previous key marks page 1 as the start of the list, and next key 2 points at
            // the page after it.
            callback.onResult((List<BaseOrderBean>) list, null, 2);
        }
    }
}
