/*
 * Declares the Room database that holds the six order tables and hands out one DAO per table, all
 * from a single lazily built instance. The version number must rise whenever an entity changes. No
 * migrations are given, so the destructive fallback drops and recreates the tables, and the cached
 * orders are lost.
 */
package com.prirevio.m_servicer.jetpack.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.prirevio.m_servicer.bean.CancelledBean;
import com.prirevio.m_servicer.bean.CompletedBean;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.PendingAcceptBean;
import com.prirevio.m_servicer.bean.PendingServiceBean;
import com.prirevio.m_servicer.bean.ServiceingBean;

@Database(entities = {ServiceingBean.class,CompletedBean.class,CancelledBean.class
,PendingServiceBean.class,PendingAcceptBean.class, OrderCountDetail.class},
        version = 2, exportSchema = false)
public abstract class OrderDatabase extends RoomDatabase {

    public abstract ServiceingDao getServiceingDao();
    public abstract CompletedDao getCompletedDao();
    public abstract CancelledDao getCancelledDao();
    public abstract PendingServiceDao getPendingServiceDao();
    public abstract PendingAcceptDao getPendingAcceptDao();
    public abstract OrderCountDetailDao getOrderDao();

    // Set by the first getInstance call and kept for the life of the process.
    private static OrderDatabase instance;

    // 写一个用于创建数据库的“getInstance”方法。
    public static synchronized OrderDatabase getInstance(Context context) {
        // synchronized ensures only the first caller builds the database; later calls return the
        // same object whatever context they pass.
        if (instance == null) {
            instance = Room.databaseBuilder(context,
                    OrderDatabase.class, "service_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

}
