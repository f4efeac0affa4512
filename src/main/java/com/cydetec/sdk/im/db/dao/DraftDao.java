package com.cydetec.sdk.im.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cydetec.sdk.im.db.table.Draft;

import java.util.List;

/**
 * Desc: 草稿表
 */
@Dao
public interface DraftDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(Draft draft);

    @Query("select * from Draft")
    List<Draft> loadAll();

    @Query("select * from Draft where convId = :convId")
    Draft getDraftByConvId(long convId);

    @Query("delete from Draft where convId = :convId")
    int deleteByConvId(long convId);
}
