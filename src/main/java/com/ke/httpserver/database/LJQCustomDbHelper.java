package com.ke.httpserver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Custom (non-fatal) error reports (custom_reporter_data) and custom events (custom_event_data).
 */
public class LJQCustomDbHelper extends LJQBaseDbHelper {
    private static final String DB_NAME = "ljq_custom.db";
    private static final int DB_VERSION = 1;

    private static volatile LJQCustomDbHelper sInstance;

    private LJQCustomDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static LJQCustomDbHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LJQCustomDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new LJQCustomDbHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS custom_reporter_data (" + LJQDbHelper.RECORD_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS custom_event_data (" + LJQDbHelper.RECORD_COLUMNS + ")");
    }
}
