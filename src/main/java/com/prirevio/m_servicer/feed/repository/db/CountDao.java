/*
 * Room data access for the table_feed_head table of OrderCountDetail rows: a batch insert that
 * aborts on key conflict, a delete of all rows, and a read of all rows.
 */
package com.prirevio.m_servicer.feed.repository.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.prirevio.m_servicer.bean.OrderCountDetail;

import java.util.List;

@Dao
public interface CountDao {
    String mTableName = "table_feed_head";
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<OrderCountDetail> detail);

    @Query("DELETE FROM " + mTableName)
    void deleteAll();

    @Query("SELECT * FROM " + mTableName)
    List<OrderCountDetail> getAllOrder();
}
