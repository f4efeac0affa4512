package com.cydetec.sdk.im.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Conv;

import java.util.List;

/**
 * Desc: 会话表
 */
@Dao
public interface ConvDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(Conv value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(Conv... values);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<Conv> values);

    @Delete
    int delete(Conv... values);

    @Delete
    int delete(List<Conv> values);

    @Update
    int update(Conv... values);

    @Update
    int update(List<Conv> values);

    @Query("select * from Conv where convId = :convId")
    Conv getConvById(long convId);

    @Query("select * from conv where convId = :convId and hidden = :hidden")
    Conv getConvByIdAndDisplayType(long convId, int hidden);

    @Query("select * from Conv")
    List<Conv> loadAll();

    @Query("select * from Conv where convId in (:convId)")
    List<Conv> getConvsByIds(List<Long> convId);

    @Query("select * from conv where hidden = :hidden")
    List<Conv> getConvsByDisplayType(int hidden);

    @Query("select * from conv where convType = :convType and hidden = :hidden order by modifyTime desc")
    List<Conv> getConvsByConvTypeAndDisplayType(int convType, int hidden);

    @Query("select * from conv where convType in (:convTypes) and hidden = :hidden")
    List<Conv> getConvsByConvTypesAndDisplayType(List<Integer> convTypes, int hidden);

    @Query("select * from Conv where convId = :convId and convType != :convType")
    Conv getConvByIdNoConvType(long convId, int convType);

    @Query("select * from Conv where convType = :convType and hidden = :hidden and convTitle like '%'|| :keyword ||'%'")
    List<Conv> searchConvByName(int convType, String keyword, int hidden);

    @Transaction
    @Query("select * from conv where hidden = :hidden")
    List<ConvBean> getConvBeansByDisplayType(int hidden);

    @Transaction
    @Query("select * from conv where convType in (:convTypes) and hidden = :hidden")
    List<ConvBean> getConvBeansByConvTypesAndDisplayType(List<Integer> convTypes, int hidden);
}
