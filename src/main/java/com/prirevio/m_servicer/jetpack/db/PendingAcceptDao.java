/*
 * Declares Room access to order_pending_accept_table, where rows are grouped by pageIndex so one
 * page can be removed or read on its own. An order's isAccept flag can also be set directly by its
 * serviceOrderCode.
 */
package com.prirevio.m_servicer.jetpack.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.prirevio.m_servicer.bean.PendingAcceptBean;

import java.util.List;

@Dao
public interface PendingAcceptDao {
    public static final String mTableName = "order_pending_accept_table";

    /**
     * Conflicting rows are skipped, so inserting a page again without deleting it first keeps the
     * old rows.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public void insertAll(List<PendingAcceptBean> orders);

    /**
     * Finds the row to update by the bean's primary key.
     */
    @Update
    public void upDateOrder(PendingAcceptBean orderBean);

    /**
     * Sets isAccept on every row whose serviceOrderCode equals orderNo; if no row matches, the
     * table is left unchanged.
     */
    @Query("UPDATE "+ mTableName + " SET isAccept = :accept WHERE serviceOrderCode = :orderNo")
    public void upDateOrderbyId(String orderNo, int accept);

    @Query("DELETE FROM " + mTableName)
    public void deleteAllOrders();

    @Query("DELETE FROM " + mTableName + " WHERE pageIndex = :pageIndex")
    public void deletePageOrders(int pageIndex);

    @Query("SELECT * FROM "+ mTableName +" WHERE pageIndex = :pageIndex")
    public List<PendingAcceptBean> getDataByPageIndex(int pageIndex);

    @Query("SELECT * FROM " + mTableName)
    public LiveData<List<PendingAcceptBean>> getAllOrder();

    @Query("SELECT * FROM " + mTableName)
    public LiveData<List<PendingAcceptBean>> getDataByPage(int page);

}
