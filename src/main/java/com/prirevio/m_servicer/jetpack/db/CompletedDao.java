/*
 * Declares the Room queries for completed orders in their own table, keyed by pageIndex. A whole
 * page can be inserted, deleted or read back, or the full table observed as LiveData.
 */
package com.prirevio.m_servicer.jetpack.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.prirevio.m_servicer.bean.CompletedBean;

import java.util.List;

@Dao
public interface CompletedDao {
    String mTableName = "order_completed_table";

    @Query("SELECT * FROM " + mTableName)
    LiveData<List<CompletedBean>> getAllOrder();

    /**
     * ABORT makes a conflicting row fail the insert instead of replacing the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<CompletedBean> entities);

    /**
     * Removes every row stored under the given pageIndex; a page with no rows deletes nothing.
     */
    @Query("DELETE FROM " + mTableName + " WHERE pageIndex = :pageIndex")
    void deletePageOrders(int pageIndex);

    @Query("SELECT * FROM " + mTableName + " WHERE pageIndex = :pageIndex")
    List<CompletedBean> getDataByPageIndex(int pageIndex);
}
