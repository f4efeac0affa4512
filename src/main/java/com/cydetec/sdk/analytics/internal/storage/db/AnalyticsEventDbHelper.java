package com.cydetec.sdk.analytics.internal.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.table.AnalyticsEventTable;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the analytics database and converts events to and from rows of the events table.
 */
public class AnalyticsEventDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "analytics_sdk_events.db";
    private static final int DB_VERSION = 1;

    public AnalyticsEventDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AnalyticsEventTable.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(AnalyticsEventBean event) {
        ContentValues values = new ContentValues();
        values.put(AnalyticsEventTable.COLUMN_TIMESTAMP, event.mTimestamp);
        values.put(AnalyticsEventTable.COLUMN_DATA, GsonUtils.toJsonString(event));
        return values;
    }

    /**
     * Rows whose data cannot be read back are skipped.
     */
    public static List<AnalyticsEventBean> readFromCursor(Cursor cursor) {
        List<AnalyticsEventBean> list = new ArrayList<>(cursor.getCount());
        int idIndex = cursor.getColumnIndexOrThrow(AnalyticsEventTable.COLUMN_ID);
        int dataIndex = cursor.getColumnIndexOrThrow(AnalyticsEventTable.COLUMN_DATA);
        while (cursor.moveToNext()) {
            AnalyticsEventBean bean;
            try {
                bean = GsonUtils.toObject(cursor.getString(dataIndex), AnalyticsEventBean.class);
            } catch (RuntimeException e) {
                bean = null;
            }
            if (bean != null) {
                bean.id = cursor.getLong(idIndex);
                list.add(bean);
            }
        }
        return list;
    }
}
