package com.cydetec.sdk.im.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.cydetec.sdk.im.db.table.ConvMember;

import java.util.List;

/**
 * Desc: 会话成员表
 */
@Dao
public abstract class ConvMemberDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract List<Long> insert(List<ConvMember> members);

    @Delete
    public abstract int delete(List<ConvMember> members);

    @Query("select * from ConvMember where convId = :convId")
    public abstract List<ConvMember> getMembersByConvId(long convId);

    @Query("select * from ConvMember where ucId = :ucId")
    public abstract List<ConvMember> getMembersByUcId(String ucId);

    @Query("delete from ConvMember where convId = :convId and ucId = :ucId")
    public abstract int deleteMember(long convId, String ucId);

    @Query("delete from ConvMember where convId = :convId")
    public abstract int deleteMembers(long convId);

    /**
     * The conversation's member rows become exactly the given list.
     */
    @Transaction
    public void replaceMembers(long convId, List<ConvMember> members) {
        deleteMembers(convId);
        insert(members);
    }
}
