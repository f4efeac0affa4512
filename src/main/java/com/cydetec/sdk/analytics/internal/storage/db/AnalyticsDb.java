/*
 * Wraps the SQLite events table that holds analytics events, with single and batch inserts,
 * queries bounded by timestamp, and deletes by age, timestamp range or row id. Each data method
 * first checks ViewTrackerConfig.analyticsOpen and returns -1 or an empty list when that flag is
 * off or the database cannot be opened. When SQLite reports the disk is full, the whole table is
 * emptied so later writes can succeed, and the failed call reports -1, or 0 for a batch. A read
 * lock guards queries so they can skip their work instead of blocking.
 */
package com.cydetec.sdk.analytics.internal.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

import com.prirevio.viewtracker.internal.globals.ViewTrackerConfig;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.table.AnalyticsEventTable;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AnalyticsDb {
    private final AnalyticsEventDbHelper mEventDbHelper;
    /**
     * Upper bound on the rows returned by one call to queryEventsSince.
     */
    public static final int MAX_LOAD_PER_ONCE = 200;

    private static final String TAG = "AnalyticsDb";

    private static class InstanceHolder {
        static AnalyticsDb sInstance = new AnalyticsDb();
    }

    private AnalyticsDb() {
        final Context context = ContextHolder.appContext();
        mEventDbHelper = new AnalyticsEventDbHelper(context);
    }

    public static AnalyticsDb getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Returns the new row id, or -1 when analytics is off, the event is null, the database cannot
     * be opened, or the disk is full. In the last case the whole table is cleared and this event
     * is not stored.
     */
    public long insertEvent(AnalyticsEventBean event) {
        if (ViewTrackerConfig.analyticsOpen) {
            if (event == null) {
                return -1;
            }
            final SQLiteDatabase eventDb = getEventDb();
            if (eventDb == null) {
                return -1;
            }
            try {
                final ContentValues eventContent = AnalyticsEventDbHelper.toContentValues(event);
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.i(TAG, "insertEvent to DB:" + eventContent.toString());
                }
                final long result = eventDb.insert("events", null, eventContent);
                return result;
            } catch (SQLiteFullException e) {
                LJAnalyticsLog.w(TAG, "insert db failed for sqlite full,start to delete old data...");
                deleteWhenDBFull("events");
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Inserts the whole list in one transaction and returns how many rows were inserted. A row
     * that fails with -1 is logged and skipped without stopping the batch, but any exception
     * discards the transaction and returns 0. Example: 10 events with one rejected row return 9,
     * while a disk-full error midway returns 0 and keeps nothing from this batch.
     */
    public int insertEventInBatch(List<AnalyticsEventBean> eventList) {
        if (ViewTrackerConfig.analyticsOpen) {
            if (CollectionUtil.isEmpty(eventList)) {
                return -1;
            }
            final SQLiteDatabase eventDb = getEventDb();
            if (eventDb == null) {
                return -1;
            }
            int count = 0;
            boolean dbFull = false;
            try {
                eventDb.beginTransaction();
                for (AnalyticsEventBean eventBean : eventList) {
                    final long result = eventDb.insert("events", null, AnalyticsEventDbHelper.toContentValues(eventBean));
                    if (result != -1) {
                        count++;
                    } else {
                        if (LJAnalyticsLog.LOG) {
                            LJAnalyticsLog.e(TAG, "save db failed for %s", eventBean);
                        }
                    }
                }
                // Reached only when no exception was thrown. Without it, endTransaction rolls back
                // every insert in this batch.
                eventDb.setTransactionSuccessful();
            } catch (SQLiteFullException e) {
                LJAnalyticsLog.w(TAG, "insert-db-in-Batch failed for sqlite full,start to delete old data...");
                count = 0;
                dbFull = true;
            } catch (Throwable throwable) {
                count = 0;
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.w(TAG, "insert-db-in-Batch failed. e:" + throwable);
                }
            } finally {
                try {
                    // Wrapped on its own so an error while ending the transaction cannot replace
                    // the count already worked out.
                    eventDb.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The table is cleared only after the transaction has ended, so the delete is not part
            // of the rolled-back work.
            if (dbFull) {
                deleteWhenDBFull("events");
            }
            return count;
        } else {
            return -1;
        }
    }

    /**
     * This class uses only the read half. tryLock fails whenever another thread holds the write
     * lock.
     */
    public ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    public Lock mReadLock = mReadWriteLock.readLock();

    /**
     * earlySeconds 为 0 时按 ts 降序取最近的记录
     */
    public List<AnalyticsEventBean> queryEventsSince(long earlySeconds) {
        if (ViewTrackerConfig.analyticsOpen) {
            String[] eventCloumnName = AnalyticsEventTable.COLUMNS;
            final SQLiteDatabase eventDb = getEventDb();
            if (eventDb == null) {
                return Collections.emptyList();
            }
            // Does not wait: if the read lock is not available, the query is skipped and an empty
            // list is returned.
            if (mReadLock.tryLock()) {
                Cursor cursor = null;
                try {
                    // With 0, the newest 200 rows are returned in descending ts order. Otherwise
                    // up to 200 rows with ts at or after earlySeconds are returned, with no ORDER
                    // BY.
                    if (earlySeconds == 0) {
                        // 按照时间降序
                        String orderBy = String.format(Locale.US, "ts DESC LIMIT %d OFFSET 0 ", MAX_LOAD_PER_ONCE);
                        cursor = eventDb.query("events", eventCloumnName, null, null, null, null, orderBy);
                    } else {
                        final String[] args = new String[1];
                        args[0] = String.valueOf(earlySeconds);
                        cursor = eventDb.query("events", eventCloumnName, "ts >= ? " + " LIMIT " + MAX_LOAD_PER_ONCE, args, null, null, null);
                    }
                    if (cursor == null) {
                        return Collections.emptyList();
                    } else {
                        // The return inside try still runs the finally block, which closes the
                        // cursor and releases the lock.
                        final List<AnalyticsEventBean> newEventList = AnalyticsEventDbHelper.readFromCursor(cursor);
                        return newEventList;
                    }
                } catch (Throwable e) {
                    // Any query error is printed, and the method falls through to return an empty
                    // list.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    mReadLock.unlock();
                }
            }
            return Collections.emptyList();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Deletes rows strictly older than seconds and returns the number removed, or -1 on failure.
     */
    public int deleteEventsOlderThan(long seconds) {
        if (ViewTrackerConfig.analyticsOpen) {
            final SQLiteDatabase eventDb = getEventDb();
            if (eventDb == null) {
                return -1;
            }
            String[] whereArgs = new String[]{String.valueOf(seconds)};
            try {
                return eventDb.delete("events", "ts < ?", whereArgs);
            } catch (SQLiteFullException e) {
                LJAnalyticsLog.w(TAG, "delete db failed for sqlite full,start to delete old data...");
                deleteWhenDBFull("events");
            }
            return -1;
        } else {
            return -1;
        }
    }

    public int deleteEventsByTimestamp(long earlySeconds, long lateSeconds) {
        if (ViewTrackerConfig.analyticsOpen) {
            final SQLiteDatabase eventDb = getEventDb();
            if (eventDb == null) {
                return -1;
            }
            // Arguments are bound in placeholder order, late first, so both ends of the range are
            // included. Example: early 100 and late 200 delete rows with ts from 100 through 200.
            String[] whereArgs = new String[]{String.valueOf(lateSeconds), String.valueOf(earlySeconds)};
            try {
                return eventDb.delete("events", "ts <= ? AND ts >= ? ", whereArgs);
            } catch (SQLiteFullException e) {
                LJAnalyticsLog.w(TAG, "delete db failed for sqlite full,start to delete old data...");
                deleteWhenDBFull("events");
            }
            return -1;
        } else {
            return -1;
        }
    }

    public int deleteEventsByIds(long[] ids) {
        if (ViewTrackerConfig.analyticsOpen) {
            if (ids == null || ids.length == 0) {
                return -1;
            }
            final SQLiteDatabase eventDb = getEventDb();
            if (eventDb == null) {
                return -1;
            }
            // Builds a literal id list, so ids {3, 7, 9} give "(3, 7, 9)" and a single id {5}
            // gives "(5)". The ids are longs, so each is written straight into the clause.
            StringBuilder sbBuilder = new StringBuilder("(");
            for (int i = 0, size = ids.length - 1; i < size; i++) {
                sbBuilder.append(ids[i]).append(", ");
            }
            sbBuilder.append(ids[ids.length - 1]).append(")");

            try {
                return eventDb.delete("events", "_id in" + sbBuilder.toString(), null);
            } catch (SQLiteFullException e) {
                LJAnalyticsLog.w(TAG, "delete db failed for sqlite full,start to delete old data...");
                deleteWhenDBFull("events");
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * getWritableDatabase can throw SQLiteException when the database cannot be opened, and
     * callers treat the null returned here as failure.
     */
    private SQLiteDatabase getEventDb() {
        if (ViewTrackerConfig.analyticsOpen) {
            try {
                return mEventDbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.e(TAG, "cannot open db for writing", e);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Deletes every row of the table, not just old ones. Returns how many rows were removed, or 0
     * if that delete also fails.
     */
    private int deleteWhenDBFull(String tableName) {
        if (ViewTrackerConfig.analyticsOpen) {
            int deleteCount = 0;
            try {
                SQLiteDatabase db = getEventDb();
                if (db != null) {
                    deleteCount = db.delete(tableName, null, null);
                }
            } catch (Throwable e) {
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.w(TAG, "delete when db full failed,e:" + e);
                }
            }
            return deleteCount;
        } else {
            return 0;
        }
    }

}
