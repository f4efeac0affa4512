package com.ke.httpserver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Network statistics (netstats_data) and their per-request details (netstats_detail_data), which
 * also name the session and the S3 file a detail was uploaded to.
 */
public class LJQNetstatsDbHelper extends LJQBaseDbHelper {
    private static final String DB_NAME = "ljq_netstats.db";
    private static final int DB_VERSION = 1;

    private static volatile LJQNetstatsDbHelper sInstance;

    private LJQNetstatsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static LJQNetstatsDbHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LJQNetstatsDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new LJQNetstatsDbHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS netstats_data (" + LJQDbHelper.RECORD_COLUMNS + ", sid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS netstats_detail_data (" + LJQDbHelper.RECORD_COLUMNS
                + ", sid TEXT, s3filepath TEXT DEFAULT '0')");
    }
}
