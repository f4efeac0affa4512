package com.prirevio.m_servicer.jetpack.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.prirevio.m_servicer.bean.ServiceingBean;

import java.util.List;

@Dao
public interface ServiceingDao {

    /**
     * Both queries build their SQL from this constant, so it must match the entity's table name.
     */
    String mTableName = "order_servicing_table";

    /**
     * Unlike the pending-service DAO, a row with an existing key replaces the old one instead of
     * being skipped.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ServiceingBean> orderinfos);

    @Query("DELETE FROM "+mTableName+" WHERE pageIndex = :pageIndex")
    void deletePageOrders(int pageIndex);

    @Query("SELECT * FROM "+mTableName)
    LiveData<List<ServiceingBean>> getAllOrder();

    @Query("SELECT * FROM "+mTableName+" WHERE pageIndex = :pageIndex")
    List<ServiceingBean> getDataByPageIndex(int pageIndex);
}
