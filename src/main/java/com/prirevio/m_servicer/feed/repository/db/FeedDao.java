package com.prirevio.m_servicer.feed.repository.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.constant.TicketStatusConstant;

import java.util.List;

@Dao
public interface FeedDao {
    String mTableName = "table_feed";

    /**
     * 插入一个数据到table
     * @param list 待插入数据
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<FeedBean> list);

    /**
     * [删除数据] 删除对应丢弃的单子数据
     * @param id 待删除id
     * @param type 类型
     * @param reason 原因
     */
    @Query("DELETE FROM " + mTableName + " WHERE pageIndex = :type and `bizType` = :id and `serviceOrderCode` = :reason")
    int deleteItem(int id, int type, String reason);

    /**
     * [更新数据] 更新table中的单个数据
     * @param bean 待更新对象
     */
    @Update
    int updateItem(FeedBean bean);

    /**
     * [查询数据] 分页查询table中的数据
     * @param type 类型
     * @param pageNum 页码
     * @param pageSize 每页数量
     */
    @Query("SELECT * FROM " + mTableName + " WHERE type = :type AND status!=" + TicketStatusConstant.TICKET_GRAB_ACCEPT + " ORDER BY ticketId DESC limit :pageNum*:pageSize, :pageSize" )
    List<FeedBean> getCurrentPageList(int type, int pageNum, int pageSize);

    /**
     * Keeps only the rows of this type in the page window, e.g. pageNum 2, pageSize 10 keeps
     * ticketIds ranked 21-30 by descending ticketId, and deletes the rest of that type.
     */
    @Query("DELETE FROM " + mTableName + " WHERE type = :type AND ticketId NOT IN (SELECT ticketId FROM " + mTableName + " where type = :type ORDER BY ticketId DESC limit :pageNum*:pageSize, :pageSize)" )
    int deletePageList(int type, int pageNum, int pageSize);

    /**
     * Rows are matched by primary key; the return value is the number of rows changed.
     */
    @Update
    int update(List<FeedBean> feedBean);
}
