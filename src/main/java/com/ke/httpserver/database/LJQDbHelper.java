package com.ke.httpserver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The store's main database: crash, anr, basic and the other single records ("ljq"), the common
 * ids (common_data) and system logs (system_log_data).
 */
public class LJQDbHelper extends LJQBaseDbHelper {
    private static final String DB_NAME = "ljq.db";
    private static final int DB_VERSION = 1;

    /**
     * Columns of a stored record. record_tag and s3filepath default to "0" (not hit, no file);
     * is_upload to 0 (not uploaded).
     */
    static final String RECORD_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, type TEXT, "
            + "list TEXT, url TEXT, is_upload INTEGER DEFAULT 0, record_tag TEXT DEFAULT '0'";

    private static volatile LJQDbHelper sInstance;

    private LJQDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static LJQDbHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LJQDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new LJQDbHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ljq (" + RECORD_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS system_log_data (" + RECORD_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS common_data (_id INTEGER PRIMARY KEY, udid TEXT, idfp TEXT, "
                + "idfi TEXT, sid TEXT, channel TEXT)");
    }
}
