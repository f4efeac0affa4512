package com.cydetec.common.dig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/**
 * Schema of the event cache. samedata holds one row per distinct DigParams set; diffdata one row
 * per event, whose paramsid is the samedata rowid (as text), with its upload policy and ssid (the
 * columns DbCache selects and sorts on). Both keep their object as JSON in "data" and use SQLite's
 * implicit rowid as key.
 */
class DbHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    private static final String SAME_TABLE = "samedata";
    private static final String DIFF_TABLE = "diffdata";
    private static final String ROWID = "rowid";
    private static final String DATA = "data";
    private static final String PARAMS_ID = "paramsid";
    private static final String UPLOAD_POLICY = "uploadpolicy";
    private static final String SSID = "ssid";

    private static final Gson sGson = new Gson();

    DbHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SAME_TABLE + " (" + DATA + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DIFF_TABLE + " (" + PARAMS_ID + " TEXT, "
                + UPLOAD_POLICY + " INTEGER, " + SSID + " TEXT, " + DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static ContentValues getSameDataContentValues(DigParamsCache cache) {
        ContentValues values = new ContentValues();
        values.put(DATA, sGson.toJson(cache));
        return values;
    }

    static DigParamsCache getSameDataObject(Cursor cursor) {
        DigParamsCache cache = sGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DATA)), DigParamsCache.class);
        cache.setId(cursor.getString(cursor.getColumnIndexOrThrow(ROWID)));
        return cache;
    }

    static ContentValues getDiffDataContentValues(DigPostItemDataCache cache) {
        ContentValues values = new ContentValues();
        values.put(PARAMS_ID, cache.getDigParamId());
        values.put(UPLOAD_POLICY, cache.getUploadPolicy());
        values.put(SSID, cache.getSsid());
        values.put(DATA, sGson.toJson(cache));
        return values;
    }

    static DigPostItemDataCache getDiffDataObject(Cursor cursor) {
        DigPostItemDataCache cache = sGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DATA)), DigPostItemDataCache.class);
        cache.setRowId(cursor.getString(cursor.getColumnIndexOrThrow(ROWID)));
        cache.setDigParamId(cursor.getString(cursor.getColumnIndexOrThrow(PARAMS_ID)));
        cache.setUploadPolicy(cursor.getInt(cursor.getColumnIndexOrThrow(UPLOAD_POLICY)));
        return cache;
    }
}
