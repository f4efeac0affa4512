/*
 * Declares Room access to order_pending_service_table, which stores orders page by page so a page
 * can be deleted, refilled or read on its own, and also offers an observable read of every row.
 */
package com.prirevio.m_servicer.jetpack.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.prirevio.m_servicer.bean.PendingServiceBean;

import java.util.List;

@Dao
public interface PendingServiceDao {
    public static final String mTableName = "order_pending_service_table";

    /**
     * Rows whose key already exists are ignored. To replace a stored page, remove its rows with
     * deletePageOrders first, or conflicting rows keep their old values.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public void insertAll(List<PendingServiceBean> orders);

    @Query("DELETE FROM " + mTableName + " WHERE pageIndex = :pageIndex")
    public void deletePageOrders(int pageIndex);

    @Query("SELECT * FROM " + mTableName)
    public LiveData<List<PendingServiceBean>> getAllOrder();

    @Query("SELECT * FROM " + mTableName + " WHERE pageIndex = :pageIndex")
    public List<PendingServiceBean> getDataByPageIndex(int pageIndex);

}
