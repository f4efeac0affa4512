/*
 * Defines the SQLite schema of the tracking store and converts between table rows and the cache
 * objects DbCache uses. samedata holds one row per shared parameter set, identified by SQLite's
 * implicit rowid. diffdata holds one row per item, and its paramsid column holds a samedata rowid
 * as text. Writes go through the two ContentValues builders and reads come back through the two
 * Object builders, which look columns up by name, so a cursor from SELECT rowid, * works. An
 * upgrade from below the initial version migrates rows through a drop and recreate inside one
 * transaction, and a downgrade just drops and recreates.
 */
package com.cydetec.pagetracks.operator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.pagetracks.functions.TracksDataFactory;
import com.cydetec.pagetracks.utils.TracksLog;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper calls onCreate for a new file, and onUpgrade or onDowngrade when the stored
 * version differs from CURRENT_DB_VERSION.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * 当前数据库的版本
     */
    private static final int CURRENT_DB_VERSION = 1;
    /**
     * 数据库的初始版本
     */
    private static final int DB_VERSION_INITIAL = 1;

    public DbHelper(Context context, String name) {
        super(context, name, null, CURRENT_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements use IF NOT EXISTS, so running them again leaves existing tables and rows
        // unchanged.
        db.execSQL(SameData.CREATE);
        db.execSQL(DiffData.CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migration runs only when the stored version is below DB_VERSION_INITIAL; any other
        // upgrade leaves the tables as they are.
        if (oldVersion < newVersion && oldVersion < DB_VERSION_INITIAL) {
            try {
                // 开始事务，以便迁移数据
                db.beginTransaction();
                // 读取之前的表
                List<TracksParamsCache> listSameData;
                List<TracksItemDataCache> listDiffData;
                // Every row is read into memory first, because reInitDB drops both tables before
                // the rows are inserted again.
                Cursor cursor = db.query(TableName.SAME_TABLE, new String[]{SameData.ROWID, "*"},
                        null, null, null, null, null);
                listSameData = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TracksParamsCache sameCache = null;
                    sameCache = getSameDataObject(cursor);
                    listSameData.add(sameCache);
                }
                cursor.close();

                cursor = db.query(TableName.DIFF_TABLE, new String[]{"*"},
                        null, null, null, null, null);
                listDiffData = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TracksItemDataCache diffCache = getDiffDataObject(cursor);
                    listDiffData.add(diffCache);
                }
                cursor.close();

                // 删除之前的表
                reInitDB(db);

                // 重新插入之前的数据
                for (TracksParamsCache cache : listSameData) {
                    ContentValues values = getSameDataContentValues(cache);
                    // Putting the old rowid explicitly keeps samedata ids unchanged, so existing
                    // paramsid references stay valid.
                    values.put(SameData.ROWID, cache.getId());
                    db.insert(TableName.SAME_TABLE, null, values);
                }
                for (TracksItemDataCache cache : listDiffData) {
                    ContentValues values = getDiffDataContentValues(cache);
                    // rowid is not in the content values, so reinserted diffdata rows get new ids.
                    // samedata rows keep their rowids, so stored paramsid values still match.
                    db.insert(TableName.DIFF_TABLE, null, values);
                }

                // 标记成功
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                // If the migration fails, both tables are recreated empty and the transaction is
                // still committed, so all stored rows are lost.
                TracksLog.w("Tracks-DbHelper", "onUpgrade e:" + e.toString());
                // 删除表，重新创建
                reInitDB(db);
                db.setTransactionSuccessful();
            } finally {
                // 结束事务
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any downgrade drops both tables and recreates them empty.
        reInitDB(db);
    }

    /**
     * 删除现有并新建表
     * @param db SQL db数据库
     */
    public void reInitDB(SQLiteDatabase db) {
        // Errors are logged and swallowed; if a DROP fails, onCreate is skipped and the tables
        // stay as they were.
        try {
            db.execSQL(SameData.DELETE);
            db.execSQL(DiffData.DELETE);
            onCreate(db);
        } catch(Throwable e) {
            TracksLog.w("Tracks-DbHelper","reInitDB e:" + e.toString());
        }
    }

    interface TableName {

        String SAME_TABLE = "samedata";
        String DIFF_TABLE = "diffdata";
    }

    public interface DataType {

        String STRING = "TEXT";
        String INTEGER = "INTEGER";
    }

    interface SameData {

        /**
         * rowid is SQLite's implicit column, so it does not appear in CREATE and is reachable only
         * when named in a query.
         */
        String ROWID = "rowid";
        String SESSIONID = "ssid";
        String PACKAGENAME = "pkgName";
        String APPVERSION = "appVersion";
        /**
         * Builds "CREATE TABLE IF NOT EXISTS  samedata ( ssid TEXT,pkgName TEXT,appVersion TEXT)".
         * There is no unique key, so duplicate parameter sets are prevented only by DbCache's
         * in-memory list.
         */
        String CREATE =
                CreateTableHelp.CREATE_TABLE + CreateTableHelp.SPACE + TableName.SAME_TABLE + CreateTableHelp.SPACE +
                        "(" + CreateTableHelp.SPACE +
                        SESSIONID + CreateTableHelp.SPACE + DataType.STRING +

                        CreateTableHelp.COMMA +

                        PACKAGENAME + CreateTableHelp.SPACE + DataType.STRING +

                        CreateTableHelp.COMMA +

                        APPVERSION + CreateTableHelp.SPACE + DataType.STRING +
                        ")";
        String DELETE = CreateTableHelp.DELETE_TABLE + CreateTableHelp.SPACE + TableName.SAME_TABLE;
    }

    interface DiffData {

        String ROW_ID = "rowid";
        String UNIQUEID = "uniqueIdentifier";
        String ACTIVITYCLASS = "activityClass";
        /**
         * Stored as TEXT, so ids compare and sort as strings.
         */
        String PARAMS_ID = "paramsid";  // 与公共参数数据的 rowid 做联合主键
        String UPLOAD_POLICY = "uploadpolicy";
        String SESSIONID = "ssid";
        String CUSTOMPARAMS = "cusParams";

        /**
         * Builds the diffdata table with six columns; uploadpolicy is the only INTEGER column, and
         * none of the columns has a key or a constraint.
         */
        String CREATE =
                CreateTableHelp.CREATE_TABLE + CreateTableHelp.SPACE + TableName.DIFF_TABLE + CreateTableHelp.SPACE +
                        "(" + CreateTableHelp.SPACE +
                        UNIQUEID + CreateTableHelp.SPACE + DataType.STRING +

                        CreateTableHelp.COMMA +

                        ACTIVITYCLASS + CreateTableHelp.SPACE + DataType.STRING +

                        CreateTableHelp.COMMA +

                        PARAMS_ID + CreateTableHelp.SPACE + DataType.STRING +

                        CreateTableHelp.COMMA +

                        UPLOAD_POLICY + CreateTableHelp.SPACE + DataType.INTEGER +

                        CreateTableHelp.COMMA +

                        SESSIONID + CreateTableHelp.SPACE + DataType.STRING +

                        CreateTableHelp.COMMA +

                        CUSTOMPARAMS + CreateTableHelp.SPACE + DataType.STRING +
                        ")";
        String DELETE = CreateTableHelp.DELETE_TABLE + CreateTableHelp.SPACE + TableName.DIFF_TABLE;
    }

    private interface CreateTableHelp {

        String COMMA = ",";
        String SPACE = " ";
        /**
         * IF EXISTS lets reInitDB run even when a table is absent.
         */
        String DELETE_TABLE = "DROP TABLE IF EXISTS ";
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    }

    /**
     * 返回 TracksParamsCache 对象
     * @param c cursor
     * @return 转换后的 TracksParamsCache
     */
    public static TracksParamsCache getSameDataObject(Cursor c) {
        // Reads only the cursor's current row and does not move the cursor. Empty strings and SQL
        // NULLs both come back as null fields.
        if (c == null) {
            return null;
        }
        TracksParamsCache obj = new TracksParamsCache();
        obj.setSsid(getValuesStringByKeyFromCursor(c, SameData.SESSIONID));
        obj.setPkgName(getValuesStringByKeyFromCursor(c, SameData.PACKAGENAME));
        obj.setAppVersion(getValuesStringByKeyFromCursor(c, SameData.APPVERSION));
        obj.setId(getValuesStringByKeyFromCursor(c, SameData.ROWID));
        return obj;
    }

    /**
     * 返回 TrackDataCache 对象
     * @param c Cursor
     * @return 将查询的doff数据 转换成 TracksItemDataCache
     */
    public static TracksItemDataCache getDiffDataObject(Cursor c) {
        if (c == null) {
            return null;
        }
        TracksItemDataCache digCache = new TracksItemDataCache();
        digCache.setActivityClass(getValuesStringByKeyFromCursor(c, DiffData.ACTIVITYCLASS));
        digCache.setUniqueIdentifier(getValuesStringByKeyFromCursor(c, DiffData.UNIQUEID));
        digCache.setRowId(getValuesStringByKeyFromCursor(c, DiffData.ROW_ID));
        digCache.setUploadPolicy(getValuesIntByKeyFromCursor(c, DiffData.UPLOAD_POLICY));
        digCache.setTacksParamId(getValuesStringByKeyFromCursor(c, DiffData.PARAMS_ID));
        digCache.setSsid(getValuesStringByKeyFromCursor(c, DiffData.SESSIONID));
        String cusParamsStr = getValuesStringByKeyFromCursor(c, DiffData.CUSTOMPARAMS);
        // An empty value or the literal text "null" in any case leaves cusParams unset. A JSON
        // parse failure is logged, and cusParams stays unset.
        if (!TextUtils.isEmpty(cusParamsStr) && !cusParamsStr.equalsIgnoreCase("null")) {
            try {
                digCache.setCusParams(JsonTools.fromJson(cusParamsStr, JsonObject.class));
            } catch (Exception e) {
                TracksLog.w("Tracks-DbHelper", "getDiffDataObject e:" + e + "; cusString:" + cusParamsStr);
            }
        }
        return digCache;
    }

    /**
     * 创建要插入表中的数据
     * @param digCache TracksItemDataCache
     * @return 组合出要插入db的 对象
     */
    public static ContentValues getDiffDataContentValues(TracksItemDataCache digCache) {
        // A null or empty cusParams is stored as "", which getDiffDataObject reads back as no
        // cusParams. The rowid is not included, so each insert gets a new one.
        ContentValues values = new ContentValues();
        String cusParamsStr = "";
        if (digCache.getCusParams() != null) {
            if (!digCache.getCusParams().entrySet().isEmpty()) {
                cusParamsStr = TracksDataFactory.sGson.toJson(digCache.getCusParams());
            }
        }
        values.put(DiffData.ACTIVITYCLASS, digCache.getActivityClass());
        values.put(DiffData.UNIQUEID, digCache.getUniqueIdentifier());
        values.put(DiffData.UPLOAD_POLICY, digCache.getUploadPolicy());
        values.put(DiffData.SESSIONID, digCache.getSsid());
        values.put(DiffData.PARAMS_ID, digCache.getTracksParamId());
        values.put(DiffData.CUSTOMPARAMS, cusParamsStr);
        return values;
    }

    /**
     * 创建要插入表中的数据
     * @param digCache TracksParamsCache
     * @return 组合出要插入db的 对象
     */
    public static ContentValues getSameDataContentValues(TracksParamsCache digCache) {
        // The rowid is not included, so a plain insert gets a new id; onUpgrade adds the id itself
        // when it must be kept.
        ContentValues values = new ContentValues();
        values.put(SameData.APPVERSION, digCache.getAppVersion());
        values.put(SameData.PACKAGENAME, digCache.getPkgName());
        values.put(SameData.SESSIONID, digCache.getSsid());
        return values;
    }

    /**
     * 从 cursor 中获取 整型 数据
     * @param cursor dbcursor
     * @param key dbcursor 列名
     * @return key 对应的 整型
     */
    private static int getValuesIntByKeyFromCursor(Cursor cursor, String key) {
        // Returns -1 when the cursor is null or has no column with that name.
        int value = -1;
        if(cursor != null) {
            int index = cursor.getColumnIndex(key);
            if(index >= 0) {
                value = cursor.getInt(index);
            }
        }
        return value;
    }

    /**
     * 从 cursor 中获取 字符串类型 数据
     * @param cursor dbcursor
     * @param key dbcursor 列名
     * @return key 对应的 字符串
     */
    private static String getValuesStringByKeyFromCursor(Cursor cursor, String key) {
        // Returns null for a null cursor, a missing column, or an empty or SQL NULL value, so ""
        // never comes back from this method.
        String value = null;
        if(cursor != null) {
            int index = cursor.getColumnIndex(key);
            if(index >= 0) {
                String tempValue = cursor.getString(index);
                if(!TextUtils.isEmpty(tempValue)) {
                    value = cursor.getString(index);
                }
            }
        }
        return value;
    }

}
