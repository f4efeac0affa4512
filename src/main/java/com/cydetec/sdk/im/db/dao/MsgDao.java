package com.cydetec.sdk.im.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * Desc: 消息表
 */
@Dao
public interface MsgDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(Msg msg);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<Msg> msgs);

    @Delete
    int delete(Msg msg);

    @Delete
    int delete(List<Msg> msgs);

    @Query("select * from Msg where convId = :convId and localMsgId = :localMsgId limit 1")
    Msg getLocalMsg(long convId, long localMsgId);

    @Query("select * from Msg where convId = :convId and msgId = :msgId limit 1")
    Msg getMsgById(long convId, long msgId);

    /**
     * Newest first: up to size messages sent before sendTime; 0 for either means no bound.
     */
    @Query("select * from Msg where convId = :convId and hidden = :hidden and (:sendTime = 0 or sendTime < :sendTime) order by sendTime desc limit (case :size when 0 then -1 else :size end)")
    List<Msg> getConvMsgList(long convId, int size, long sendTime, int hidden);

    @Query("select * from Msg where convId = :convId and hidden = :hidden order by sendTime desc limit 1")
    Msg getLatestMsg(long convId, int hidden);

    /**
     * Messages of the other members, newest first.
     */
    @Query("select * from Msg where convId = :convId and msgFrom != :userId and hidden = :hidden order by msgId desc")
    List<Msg> getOpposingMsgList(long convId, String userId, int hidden);

    @Query("select * from Msg where convId in (:convIds) and msgType in (:msgTypes) and msgFrom != :userId and hidden = :hidden and msgId < :msgId order by msgId desc limit :size")
    List<Msg> getOpposingMsgList(List<Long> convIds, List<Integer> msgTypes, String userId, int hidden, long msgId, int size);

    /**
     * Messages of the other members after msgId that carry attributes (@ or receipt).
     */
    @Query("select * from Msg where convId = :convId and msgId > :msgId and msgFrom != :userId and hidden = :hidden and msgAttr is not null order by msgId")
    List<Msg> getGroupConvAtMsg(long convId, long msgId, String userId, int hidden);

    @Query("select * from Msg where convId = :convId and msgId <= :msgId and msgFrom = :userId and hidden = :hidden order by msgId desc limit 1")
    Msg getLatestOwnMsg(long convId, long msgId, String userId, int hidden);

    @Query("select * from Msg where convId = :convId and msgType = :msgType and msgContent like '%'|| :keyword ||'%' and sendTime >= :startTime and sendTime <= :endTime and hidden = :hidden order by sendTime")
    List<Msg> queryConvMsgs(long convId, int msgType, String keyword, long startTime, long endTime, int hidden);

    @Query("select * from Msg where convId = :convId and msgType = :msgType and sendTime >= :startTime and sendTime <= :endTime and hidden = :hidden order by sendTime")
    List<Msg> queryConvMsgs(long convId, int msgType, long startTime, long endTime, int hidden);

    @Query("select * from Msg where convId = :convId and msgType = :msgType and hidden = :hidden order by sendTime")
    List<Msg> queryConvMsgs(long convId, int msgType, int hidden);

    @Query("select * from Msg where convId = :convId")
    List<Msg> getConvMsgs(long convId);

    @Query("select * from Msg where convId = :convId and msgType = :msgType and msgContent like '%'|| :keyword ||'%' order by sendTime desc")
    List<Msg> searchMsgs(long convId, int msgType, String keyword);

    @Query("select * from Msg where msgType = :msgType and msgContent like '%'|| :keyword ||'%' order by sendTime desc")
    List<Msg> searchMsgs(int msgType, String keyword);

    /**
     * Messages that never reached the server expire at localExpiredTime, the others at
     * serverExpiredTime.
     */
    @Query("select * from Msg where (msgId = localMsgId and sendTime < :localExpiredTime) or sendTime < :serverExpiredTime")
    List<Msg> queryStorageExpiredMsgs(long localExpiredTime, long serverExpiredTime);
}
