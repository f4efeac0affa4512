package com.cydetec.sdk.im.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cydetec.sdk.im.db.table.ConvConfig;

import java.util.List;

/**
 * Desc: 会话配置项表
 */
@Dao
public interface ConvConfigDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(ConvConfig msg);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(ConvConfig... msg);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<ConvConfig> customCards);

    @Delete
    int delete(ConvConfig... msg);

    @Delete
    int delete(List<ConvConfig> msgs);

    @Update
    int update(ConvConfig... convs);

    @Update
    int update(List<ConvConfig> convs);

    @Query("select * from ConvConfig where convId = :convId")
    ConvConfig getConvConfig(long convId);
}
