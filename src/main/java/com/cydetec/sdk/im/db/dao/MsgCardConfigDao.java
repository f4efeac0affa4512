package com.cydetec.sdk.im.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cydetec.sdk.im.db.table.MsgCardConfig;

import java.util.List;

/**
 * Desc: 卡片消息配置表
 */
@Dao
public interface MsgCardConfigDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(MsgCardConfig t);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(MsgCardConfig... list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<MsgCardConfig> list);

    @Delete
    int delete(MsgCardConfig... list);

    @Delete
    int delete(List<MsgCardConfig> list);

    @Update
    int update(MsgCardConfig... list);

    @Update
    int update(List<MsgCardConfig> list);

    @Query("select * from MsgCardConfig where convId = :convId and msgId = :msgId")
    MsgCardConfig getMsgCardConfig(long convId, long msgId);

    @Query("select * from MsgCardConfig where convId = :convId")
    List<MsgCardConfig> getConvCardConfigs(long convId);

    @Query("select * from MsgCardConfig where convId = :convId and scheme = :schemeHost")
    List<MsgCardConfig> queryMsgCardConfigs(long convId, String schemeHost);
}
