/*
 * Declares Room access to order_head_table: batch insert, delete every row, and an observable read
 * of all rows.
 */
package com.prirevio.m_servicer.jetpack.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.prirevio.m_servicer.bean.OrderCountDetail;

import java.util.List;

@Dao
public interface OrderCountDetailDao {
    /**
     * Spliced into each query string, so it must match the table that OrderCountDetail is stored
     * in.
     */
    public static final String mTableName = "order_head_table";

    @Insert
    public void insertAll(List<OrderCountDetail> orders);

    @Query("DELETE FROM " + mTableName)
    public void deleteAll();

    @Query("SELECT * FROM " + mTableName)
    public LiveData<List<OrderCountDetail>> getAllOrder();

}
