/*
 * Declares the calls used on table_scence: an insert of a ScenceBean, a list query taking two long
 * times, and a single-row query taking a user code.
 */
package com.prirevio.m_servicer.feed.repository.db;

import com.prirevio.m_servicer.restoreScene.ScenceBean;

import java.util.List;

public interface ScenceDao {
    // 表名，可定义在公共变量
    public static final String mTableName = "table_scence";

    void insert(ScenceBean scenceBean);

    List<ScenceBean> getQuantumInfosList(long startTime, long endTime);

    ScenceBean getNewestInfo(long userCode);
}
