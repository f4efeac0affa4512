/*
 * Declares the Room queries for cancelled orders, all against one table. Rows carry a pageIndex,
 * so callers can replace, read or delete a single page of orders. The table can also be observed
 * as a whole, or paged in orderId order.
 */
package com.prirevio.m_servicer.jetpack.db;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.prirevio.m_servicer.bean.CancelledBean;

import java.util.List;

@Dao
public interface CancelledDao {
    /**
     * Interface fields are constants, so the table name can be joined into each annotation's SQL
     * string.
     */
    String mTableName = "order_cancelled_table";

    @Query("SELECT * FROM " + mTableName)
    LiveData<List<CancelledBean>> getAllOrder();

    /**
     * With ABORT, a row that breaks a constraint fails the call instead of replacing the existing
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<CancelledBean> entities);

    @Query("DELETE FROM " + mTableName + " WHERE pageIndex = :pageIndex")
    void deletePageOrders(int pageIndex);

    @Query("SELECT * FROM " + mTableName + " WHERE pageIndex = :pageIndex")
    List<CancelledBean> getDataByPageIndex(int pageIndex);

    /**
     * Sorting by orderId keeps each row at a stable position across pages.
     */
    @Query("SELECT * FROM " + mTableName + " ORDER BY orderId")
    DataSource.Factory<Integer, CancelledBean> getAllStudents();
}
