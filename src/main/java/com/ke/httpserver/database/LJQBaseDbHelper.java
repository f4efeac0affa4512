/*
 * Wraps SQLiteOpenHelper with table-agnostic insert, delete, update, query and count helpers that
 * all go through one shared read/write lock taken with tryLock, so a busy lock makes the call
 * return 0 or null instead of waiting. Inserts pass through checkAndInsert, which first asks
 * needInsert2Db whether a crash record has already hit its daily cap for the same record_tag. When
 * an update fails with SQLiteFullException, deleteWhenDBFull trims a batch of older rows from that
 * table. clearOverMaxThresholdData keeps row counts bounded by deleting the oldest rows beyond a
 * threshold. The schema hooks are empty, so table creation is handled elsewhere.
 */
package com.ke.httpserver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LJQBaseDbHelper extends SQLiteOpenHelper {

    /** 读写锁 */
    public ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Views of one ReentrantReadWriteLock that every operation here shares: queries and the crash
     * count take the read lock, inserts, deletes and updates take the write lock, and all use
     * tryLock.
     */
    public Lock mReadLock = mReadWriteLock.readLock();
    public Lock mWriteLock = mReadWriteLock.writeLock();

    public LJQBaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public LJQBaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Every hook is empty, so opening the helper creates and migrates nothing; overriding
     * onDowngrade also stops SQLiteOpenHelper's default exception when the stored version is
     * higher than the requested one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * An empty or null table name returns 0 before the database is opened; otherwise the crash
     * filter and write lock in checkAndInsert decide whether a row is written.
     */
    long insert(String tableName, ContentValues values) {
        if (TextUtils.isEmpty(tableName)) {
            return 0L;
        }
        return checkAndInsert(tableName, values);
    }

    int delete(String tableName, String whereClause, String[] whereArgs) {
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        int deleteItem = 0;
        // tryLock does not wait, so if another thread holds either side of the lock nothing is
        // deleted and 0 is returned.
        if (mWriteLock.tryLock()) {
            try {
                deleteItem = db.delete(tableName, whereClause, whereArgs);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper delete e:" + e.toString());
            } finally {
                // The unlock is wrapped separately so an unlock failure is only logged and the
                // delete count is still returned.
                try {
                    mWriteLock.unlock();
                } catch (Throwable e) {
                    LJQTools.w("LJQBaseDbHelper delete unlock e:" + e.toString());
                }
            }
        }
        return deleteItem;
    }

    Cursor query(String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        // If the write lock is held, tryLock fails and null is returned without querying; callers
        // must handle a null cursor as well as closing a returned one.
        if (mReadLock.tryLock()) {
            try {
                // The store's sort orders start with a grouping column and carry their own ORDER BY
                // and LIMIT ("_id ORDER BY _id DESC LIMIT 30 OFFSET 0"), so they go where GROUP BY
                // goes; after ORDER BY they would be a syntax error.
                cursor = db.query(tableName, projection, selection, selectionArgs, sortOrder, null, null);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper query e:" + e.toString());
            } finally {
                mReadLock.unlock();
            }
        }
        return cursor;
    }

    /**
     * countColumn is appended as the full WHERE text and uuids fill its ? placeholders, so the two
     * must agree; the single-row count cursor is returned open for the caller to close.
     */
    Cursor queryCount(String tableName, String countColumn, String[] uuids) {
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        if (mReadLock.tryLock()) {
            try {
                String sql = TextUtils.isEmpty(countColumn) ?
                        "select count(*) from " + tableName : "select count(*) from " + tableName + " where " + countColumn;
                cursor = db.rawQuery(sql, uuids);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper queryCount e:" + e.toString());
            } finally {
                mReadLock.unlock();
            }
        }
        return cursor;
    }

    int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        int updateItem = 0;
        if (mWriteLock.tryLock()) {
            try {
                updateItem = db.update(tableName, values, whereClause, whereArgs);
            } catch (SQLiteFullException fullE) {
                LJQTools.w("LJQBaseDbHelper update fullE:" + fullE.toString());
                deleteWhenDBFull(tableName);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper update e:" + e.toString());
            } finally {
                mWriteLock.unlock();
            }
        }
        return updateItem;
    }

    /**
     * For known tables the inner select skips the newest rows and picks the next batch by
     * timestamp; for example with "netstats_data" the 10 newest stay and up to
     * MAX_SAVE_COUNT_FOR_NETSTATS rows after them are deleted. It takes no lock itself.
     */
    int deleteWhenDBFull(String tableName) {
        int deleteCount = 0;
        try {
            StringBuilder deleteSql = new StringBuilder();
            String selectIDSql = " select _id from " + tableName;
            //数据库已满时按表删除一批记录，未知的表整表清空
            if (TextUtils.equals("ljq", tableName)) {
                deleteSql.append(selectIDSql).append(" ORDER BY timestamp DESC LIMIT ").append(LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT).append(" OFFSET ").append(2);
            } else if (TextUtils.equals("netstats_data", tableName)) {
                deleteSql.append(selectIDSql).append(" ORDER BY timestamp DESC LIMIT ").append(LJQDbUtils.MAX_SAVE_COUNT_FOR_NETSTATS).append(" OFFSET ").append(10);
            } else if (TextUtils.equals("custom_reporter_data", tableName)) {
                deleteSql.append(selectIDSql).append(" ORDER BY timestamp DESC LIMIT ").append(LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT).append(" OFFSET ").append(2);
            } else if (TextUtils.equals("custom_event_data", tableName)) {
                deleteSql.append(selectIDSql).append(" ORDER BY timestamp DESC LIMIT ").append(LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT).append(" OFFSET ").append(2);
            } else if (TextUtils.equals("netstats_detail_data", tableName)) {
                deleteSql.append(selectIDSql).append(" ORDER BY timestamp DESC LIMIT ").append(LJQDbUtils.MAX_SAVE_COUNT_FOR_NETSTATS_DETAIL).append(" OFFSET ").append(10);
            }

            SQLiteDatabase sqLiteDatabase = getWritableDatabase();

            // Nothing was appended only when the table matched none of the names above.
            if (TextUtils.isEmpty(deleteSql)) {
                deleteCount = sqLiteDatabase.delete(tableName, null, null);
            } else {
                String deleteQuery = "_id in (" + deleteSql.toString() + ")";
                String[] args = {};
                deleteCount = sqLiteDatabase.delete(tableName, deleteQuery, args);
            }
            LJQTools.i("LJQBaseDbHelper deleteWhenDBFull() delete count = " + deleteCount);
        } catch (Throwable e) {
            LJQTools.i("LJQBaseDbHelper deleteWhenDBFull() e: " + e.toString());
        }
        return deleteCount;
    }

    /**
     * All rows go into one transaction, so committed inserts are written together when
     * setTransactionSuccessful runs; a null array throws inside the try and yields 0.
     */
    int bulkInsert(String tableName, ContentValues[] values) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        int insertCount = 0;
        try {
            sqLiteDatabase.beginTransaction();
            int numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                long id = checkAndInsert(tableName, values[i]);
                // SQLiteDatabase.insert returns -1 on failure and checkAndInsert leaves 0 when the
                // row is filtered or the lock is busy, so only positive row ids are counted.
                if (id > 0) {
                    insertCount++;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // endTransaction always runs, committing if marked successful and rolling back
            // otherwise.
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }

        return insertCount;
    }

    /**
     * 检测后插入到表中
     *
     * @param tableName    表名
     * @param contentValue valueMap
     * @return 插入数据对应的 id 值
     */
    public long checkAndInsert(String tableName, ContentValues contentValue) {
        long id = 0;

        if (contentValue == null) {
            LJQTools.w("LJQBaseDbHelper checkAndInsert values is null !!! tableName:" + tableName);
            return id;
        }

        SQLiteDatabase database = getWritableDatabase();
        String type = contentValue.getAsString("type");
        String recordTag = contentValue.getAsString("record_tag");
        // The crash check runs before the write lock is taken, because it needs the read lock
        // itself.
        boolean needInsert2Db = needInsert2Db(database, type, recordTag, tableName);

        // A busy write lock drops the row silently and returns 0, the same value as a filtered or
        // null row.
        if (needInsert2Db && mWriteLock.tryLock()) {
            try {
                id = database.insert(tableName, null, contentValue);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper checkAndInsert e:" + e.toString());
            } finally {
                try {
                    mWriteLock.unlock();
                } catch (Exception e) {
                    LJQTools.w("LJQBaseDbHelper checkAndInsert e2:" + e.toString());
                }
            }

        }
        return id;
    }

    /**
     * Keeps the newest maxThreshold rows and deletes at most 20 older ones per call; for example
     * with maxThreshold 100 and 130 rows, offset 100 selects rows 101 to 120, so 20 go and 10
     * remain for a later call.
     */
    int clearOverMaxThresholdData(String tableName, String type, int maxThreshold) {
        if (TextUtils.isEmpty(tableName) || maxThreshold <= 0) {
            return 0;
        }
        try {
            StringBuilder deleteSql = new StringBuilder();
            String selectIDSql = " select _id from " + tableName;
            String[] args = new String[]{};
            //如果存储的日志超过一定数量，就先删除时间较早的日志
            if (TextUtils.equals("ljq", tableName) && !TextUtils.isEmpty(type)) {
                deleteSql.append(selectIDSql).append(" where type = ? ");
                args = new String[]{type};
            } else {
                deleteSql.append(selectIDSql).append(" _id ");
            }
            //20位为一次删除的最大上限
            deleteSql.append(" ORDER BY timestamp DESC LIMIT ").append(20).append(" OFFSET ").append(maxThreshold);
            String deleteQuery = "_id in (" + deleteSql.toString() + ")";
            // Routed through delete so the write lock applies, returning 0 if it is busy.
            return delete(tableName, deleteQuery, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断是否需要插入数据库
     */
    public boolean needInsert2Db(SQLiteDatabase database, String type, String recordTag, String tableName) {
        if (!TextUtils.equals(type, "crash")) {
            return true;
        }
        if (!TextUtils.isEmpty(recordTag) && isOverSameCrashMaxOneDay(database, tableName, recordTag)) {
            return false;
        }
        return true;
    }


    /**
     * 判断同一个crash当天的记录数是否已达到上限
     *
     * @param tableName 表名
     * @param recordTag 崩溃信息签名，当做唯一id
     * @return true 超过;false，未超过
     */
    private boolean isOverSameCrashMaxOneDay(SQLiteDatabase database, String tableName, String recordTag) {
        if (database == null || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(recordTag)) {
            return false;
        }
        // Starts true, so if the read lock is busy, the query throws or no row comes back, the
        // crash counts as over the limit and is not inserted.
        boolean flag = true;
        Cursor cursor = null;
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(" SELECT COUNT(*)");
        sqlBuilder.append(" FROM ").append(tableName);
        sqlBuilder.append(" WHERE type='crash'");
        sqlBuilder.append(" AND record_tag = ?");
        sqlBuilder.append(" AND timestamp >= ?");
        sqlBuilder.append(" AND timestamp < ?");

        String todaySql = sqlBuilder.toString();
        // The day window is [start of today, end of today) in the same units as the timestamp
        // column.
        String[] selectArgs = new String[]{recordTag, String.valueOf(LJQTools.getStartTimeOfToday()), String.valueOf(LJQTools.getEndTimeOfToday())};

        if (mReadLock.tryLock()) {
            try {
                cursor = database.rawQuery(todaySql, selectArgs);
                if (cursor != null && cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    // The cap is reached at equality, so MAX_SAVE_SAME_CRASH_ONE_DAY rows already
                    // stored block the next one.
                    flag = count >= LJQDbUtils.MAX_SAVE_SAME_CRASH_ONE_DAY;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                mReadLock.unlock();
            }
        }
        LJQTools.i("LJQBaseDbHelper isOverSameCrashMaxOneDay:" + flag);
        return flag;
    }

}
