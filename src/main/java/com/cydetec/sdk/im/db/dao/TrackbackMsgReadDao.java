package com.cydetec.sdk.im.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cydetec.sdk.im.db.table.TrackMsgReadRecord;

import java.util.List;

/**
 * Desc: 回执消息已读记录表
 */
@Dao
public interface TrackbackMsgReadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(TrackMsgReadRecord t);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(TrackMsgReadRecord... list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<TrackMsgReadRecord> list);

    @Delete
    int delete(TrackMsgReadRecord... list);

    @Delete
    int delete(List<TrackMsgReadRecord> list);

    @Update
    int update(TrackMsgReadRecord... list);

    @Update
    int update(List<TrackMsgReadRecord> list);

    @Query("select * from TrackMsgReadRecord where msgid = :startMsgid and convid = :convid and ucId = :ucId")
    List<TrackMsgReadRecord> getMsgReadRecord(long startMsgid, long convid, String ucId);
}
