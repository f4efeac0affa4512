/*
 * Declares the Room database for the FeedBean, ScenceGrabBean and OrderCountDetail tables and
 * hands out one shared instance. The first getInstance call builds it under the class lock, and
 * later calls return that same object whatever Context they pass. When the stored version differs
 * from DbConstant.db_version, Room drops and recreates the tables, losing their rows.
 */
package com.prirevio.m_servicer.feed.repository.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.ScenceGrabBean;

@Database(entities = {FeedBean.class, ScenceGrabBean.class, OrderCountDetail.class}, version = DbConstant.db_version, exportSchema = false)
public abstract class FeedDatabase extends RoomDatabase {
    private static FeedDatabase instance;
    private static final String db_name = "service_db";
    public static synchronized FeedDatabase getInstance(Context mContext) {
        if (instance == null) {
            instance = Room
                    .databaseBuilder(mContext, FeedDatabase.class, db_name)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    public abstract FeedDao getFeedDao();
    public abstract ScenceDao getScenceDao();
    public abstract CountDao getCountDetailsDao();
}
