/*
 * Declares Room access to order_table: inserts, delete by entity, delete all rows or by status,
 * and reads as LiveData or as a paging data source.
 */
package com.prirevio.m_servicer.jetpack.db;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.prirevio.m_servicer.bean.OrderBean;

import java.util.List;

@Dao
public interface OrdersDao {

    /**
     * Rows whose key already exists are skipped without error. The single-bean overload below uses
     * the default abort strategy and returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public void insertOrder(OrderBean... orders);

    @Insert
    public long insertOrder(OrderBean order);


    /**
     * Finds the row to delete by the bean's primary key.
     */
    @Delete
    public void deleteOrder(OrderBean order);

    @Query("SELECT * FROM order_table")
    public LiveData<List<OrderBean>> getAllOrder();

    // 也可以直接从查询返回 DataSource.Factory。
    @Query("SELECT * FROM order_table")
    public DataSource.Factory<Integer, OrderBean> getAllStudents();

    @Query("DELETE FROM order_table")
    public void deleteAllStudents();

    @Query("DELETE FROM order_table where status = :status")
    public void deleteOrderbyStatus(int status);
}
