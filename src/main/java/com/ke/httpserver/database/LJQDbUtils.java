/*
 * Wraps a ContentProvider, reached through LJQContentProvider URIs chosen by record type, with
 * static helpers that insert, query, count, delete and update monitoring records, plus one shared
 * common-data row. Writes turn an LJQDBBean into ContentValues through toContentValues. Reads
 * return a Cursor, which the private reader classes turn back into beans; each query closes its
 * cursor before returning. The type string picks the URI and, in query, the column projection, so
 * "netstats", "netstats_detail" and other types each take their own branch. Most failures are
 * logged and turned into -1, null or an empty list instead of being thrown.
 */
package com.ke.httpserver.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQBaseDBBean;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.database.table.LJQTableColumns;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The static synchronized methods all lock on this class. Inserts, bulk inserts, deletes,
 * updateLJQInfo and the common-data writes therefore run one at a time within the process, but
 * queries do not take the lock.
 */
public class LJQDbUtils {

    /**
     * Row caps per type, used by getLimitValueSQL: netstats 100, netstats_detail 50, custom_event
     * 50. Any other type falls back to MAX_VALUE (30). MAX_VALUE is also the batch size in
     * bulkInsertLJQInfo.
     */
    public static final int MAX_VALUE_NETSTATS = 100;
    public static final int MAX_VALUE_NETSTATS_DETAIL = 50;
    // 自定义上报量设为50
    public static final int MAX_VALUE_CUSTOMER_EVENT = 50;

    // 默认保留条数为30，普通模式模式
    private static final int MAX_VALUE = 30;
    public static final int MAX_VALUE_NETSTATS_FOR_CRASH = 30;


    /**
     * Passed as the resolver's sortOrder argument to ask for rows newest-first by _id with a row
     * cap. For example, "netstats" formats to " _id ORDER BY _id DESC LIMIT 100 OFFSET 0 ".
     * Locale.US keeps the number in ASCII digits.
     */
    private static final String LIMIT_VALUE_FORMAT = " _id ORDER BY _id DESC LIMIT %d OFFSET 0 ";

    // 默认数量
    public static int MAX_SAVE_COUNT_FOR_DEFAULT = 1000;
    // 网络 专门设置的保存数量
    public static int MAX_SAVE_COUNT_FOR_NETSTATS = 1000;
    // 详细的网络流量的保存数量
    public static int MAX_SAVE_COUNT_FOR_NETSTATS_DETAIL = 1000;
    // 一天保存同一个crash的最大上限
    public static int MAX_SAVE_SAME_CRASH_ONE_DAY = 1000;

    /**
     * Orders beans by ascending timestamp. getUploadDataByType uses it to put the newest-first
     * query results back into oldest-first order.
     */
    private static Comparator<LJQDBBean> sDbBeanComparator = new Comparator<LJQDBBean>() {
        @Override
        public int compare(LJQDBBean lhs, LJQDBBean rhs) {
            return compareLong(lhs.timestamp, rhs.timestamp);
        }
    };

    /**
     * 插入数据
     * @param dbBean 插入数据
     * @return 如果插入成功，返回主键值
     */
    public static synchronized long insertLJQInfo(LJQDBBean dbBean) {
        // -1 is the failure value for a null bean, a null result URI, a last path segment that
        // won't parse, or any exception thrown by the resolver.
        long insertResult = -1;
        if (dbBean == null) {
            return insertResult;
        }

        // A zero timestamp means unset, so the current wall-clock time is used. The bean itself is
        // changed, so the caller sees the new value.
        if (dbBean.timestamp == 0) {
            dbBean.timestamp = System.currentTimeMillis();
        }
        ContentValues values = toContentValues(dbBean);
        try {
            Context context = LJQUploadUtils.getAppContext();
            // The record's own type selects the table URI. A null URI returned by the resolver
            // counts as a failed insert.
            Uri uri = context.getContentResolver().insert(
                    LJQContentProvider.getUriByType(dbBean.type), values);
            if (uri != null) {
                LJQTools.i("insertLJQInfo() succeed! result uri:" + uri.toString());
                String lastPath = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(lastPath)) {
                    try {
                        // The row id is read from the last path segment of the returned URI as an
                        // int. A segment that isn't an integer in int range leaves the result at
                        // -1.
                        insertResult = Integer.parseInt(lastPath);
                    } catch (Throwable e) {
                        insertResult = -1;
                        LJQTools.w("insertLJQInfo() parse row id error! lastPath:" + lastPath +
                                ";error:" + e.toString());
                    }
                }
            } else {
                LJQTools.i("insertLJQInfo() failed! result uri is null!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LJQTools.i("insertLJQInfo() e:" + e.toString());
        }
        return insertResult;
    }

    /**
     * 批量插入
     *       这个操作本身应该是在工作线程中完成的
     * @param type 数据类型
     * @param dataLists 需要插入的数据集合
     */
    public static synchronized void bulkInsertLJQInfo(String type,
                                                      List<LJQDBBean> dataLists) {
        // A null or empty list does nothing. Elements must not be null, because toContentValues
        // reads their fields directly.
        if (dataLists == null || dataLists.isEmpty()) {
            return;
        }

        int countValues = 0;
        Context context = LJQUploadUtils.getAppContext();
        // The first batch array holds at most MAX_VALUE entries. Later arrays are sized to what
        // remains, so the final bulkInsert gets an array with no null slots.
        ContentValues[] valuesArray = new ContentValues[Math.min(MAX_VALUE, dataLists.size())];
        //记录这次操作开始的数据位置，如果批量插入失败，需要单条插入
        int startDataListsPosition = 0;
        // All beans go to the single URI of the type argument, whatever their own type fields say.
        // Zero timestamps are filled in just as insertLJQInfo does.
        for (int dataListPosition = 0; dataListPosition < dataLists.size(); dataListPosition++) {
            if (dataLists.get(dataListPosition).timestamp == 0) {
                dataLists.get(dataListPosition).timestamp = System.currentTimeMillis();
            }
            ContentValues values = toContentValues(dataLists.get(dataListPosition));
            valuesArray[countValues++] = values;
            // A full batch of MAX_VALUE entries is flushed right away. The result of bulkInsert
            // must equal the batch size for the batch to count as stored.
            if (countValues == MAX_VALUE) {
                // 批量插入
                int res = -1;
                try {
                    res = context.getContentResolver().bulkInsert(LJQContentProvider.getUriByType(type), valuesArray);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // If the count doesn't match or an exception was thrown, every bean in the batch
                // range from startDataListsPosition to the current position is inserted again one
                // at a time through insertLJQInfo. Taking the same class lock again is allowed
                // because Java locks are reentrant.
                if (res != countValues) {
                    for (int i = startDataListsPosition; i <= dataListPosition; i++) {
                        insertLJQInfo(dataLists.get(i));
                    }
                } else {
                    LJQTools.i("bulkInsertLJQInfo() type[%s] succeed! data:%d -- %d",
                            type, startDataListsPosition, dataListPosition);
                }
                startDataListsPosition += MAX_VALUE;
                countValues = 0;
                // The next array is sized to the rest of the list. With 65 beans, batches hold
                // positions 0-29 and 30-59, then min(30, 65-59-1) = 5 slots for positions 60-64.
                // With exactly 30 beans this gives a zero-length array and the loop ends.
                valuesArray = new ContentValues[Math.min(MAX_VALUE, dataLists.size() - dataListPosition - 1)];
            } else {
                // The last bean closes a partial batch. countValues equals the array length here,
                // so the same count check and single-insert fallback apply.
                if (dataListPosition == dataLists.size() - 1) {
                    int res = -1;
                    try {
                        res = context.getContentResolver().bulkInsert(LJQContentProvider.getUriByType(type), valuesArray);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (res != countValues) {
                        for (int i = startDataListsPosition; i <= dataListPosition; i++) {
                            insertLJQInfo(dataLists.get(i));
                        }
                    }
                    LJQTools.i("bulkInsertLJQInfo() type[%s] finished! data:%d -- %d",
                            type, startDataListsPosition, dataListPosition);
                }
            }
        }
    }

    /**
     * 获取timestamp之后的数据
     * @param type 数据类型
     * @param timestamp 开始的timestamp
     * @return 数据列表
     */
    public static List<LJQDBBean> queryLJQInfoSince(String type, long timestamp) {
        // Returns an empty list for an empty type. The timestamp bound is strict, so rows at
        // exactly the given time are left out.
        if (TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }
        String whereClause = "timestamp > ?";
        whereClause += " AND type = " + "?";
        String[] args = new String[]{String.valueOf(timestamp), type};
        // timestamp为0时不限制条数
        String sortOrder = timestamp == 0 ? "_id ORDER BY _id DESC" : getLimitValueSQL(type);
        // With timestamp 0, every row of the type is returned newest-first with no row cap. Any
        // other timestamp applies the per-type cap from getLimitValueSQL.
        return query(type, whereClause, args, sortOrder);
    }

    /**
     * 获取limit sql 语句
     * @param type 条目类型
     * @return 最多返回的条目数目
     */
    public static String getLimitValueSQL(final String type) {
        // An empty type gives an empty sort order. The string comparisons below must use the same
        // type names as those passed to query and toContentValues.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        if ("netstats".equals(type)) {
            return String.format(Locale.US, LIMIT_VALUE_FORMAT, MAX_VALUE_NETSTATS);
        } else if ("netstats_detail".equals(type)) {
            return String.format(Locale.US, LIMIT_VALUE_FORMAT, MAX_VALUE_NETSTATS_DETAIL);
        } else if ("custom_event".equals(type)) {
            return String.format(Locale.US, LIMIT_VALUE_FORMAT, MAX_VALUE_CUSTOMER_EVENT);
        }
        return String.format(Locale.US, LIMIT_VALUE_FORMAT, MAX_VALUE);
    }

    /**
     * 查询某一个类型的还没有上传的数据
     * @param type 需要查找的数据类型(DATA_TYPE_CRASH...)
     * @return List<LJQDBBean> 返回的数据类型
     */
    public static List<LJQDBBean> queryNotUploadedDataByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }
        String selection;
        String[] selectionArgs;
        // For netstats, pending rows are those not marked UPLOAD_FINISHED and tagged TAG_HIT. The
        // result is capped by getLimitValueSQL.
        if ("netstats".equals(type)) {
            selection = "type = ? "
                    + " AND is_upload != ? "
                    + " AND record_tag = ? ";
            selectionArgs = new String[] {type,
                    String.valueOf(LJQDBBean.UPLOAD_FINISHED),
                    LJQDBBean.TAG_HIT};
        } else if ("netstats_detail".equals(type)) {
            // For netstats_detail, rows also need an s3filepath different from the
            // S3_FILE_PATH_EMPTY marker. This is the opposite of the s3filepath condition in
            // queryNotUploadedS3DataByType.
            selection = "type = ? "
                    + " AND is_upload != ? "
                    + " AND record_tag = ? "
                    + " AND s3filepath != ? ";
            selectionArgs = new String[] {type,
                    String.valueOf(LJQDBBean.UPLOAD_FINISHED),
                    LJQDBBean.TAG_HIT,
                    LJQDBBean.S3_FILE_PATH_EMPTY};
        } else {
            // Every other type filters only on type and the upload flag.
            selection = "type = ? "
                    + " AND is_upload != ? ";
            selectionArgs = new String[] {type,
                    String.valueOf(LJQDBBean.UPLOAD_FINISHED)};
        }
        String sortOrder = getLimitValueSQL(type);
        return query(type, selection, selectionArgs, sortOrder);
    }

    /**
     * 获取需要上传S3 服务器的列表
     */
    public static List<LJQDBBean> queryNotUploadedS3DataByType(String type) {
        // Only netstats_detail is served; every other type returns an empty list.
        if (TextUtils.isEmpty(type) || !"netstats_detail".equals(type)) {
            return Collections.emptyList();
        }
        String selection;
        String[] selectionArgs;
        // Rows match on TAG_HIT and an s3filepath equal to the S3_FILE_PATH_EMPTY marker.
        // is_upload is not checked, and the result uses the netstats_detail cap of 50.
        selection = "type = ? "
                + " AND record_tag = ? "
                + " AND s3filepath = ? ";
        selectionArgs = new String[] {type,
                LJQDBBean.TAG_HIT,
                LJQDBBean.S3_FILE_PATH_EMPTY};
        String sortOrder = getLimitValueSQL(type);
        return query(type, selection, selectionArgs, sortOrder);
    }


    /**
     * 捞一下表里面的数据
     * @param type 需要捞取的数据类型(DATA_TYPE_NETSTATS...)
     * @param startDate 查询的起始时间
     * @param endDate 查询的结束时间
     * @return List<LJQDBBean> 返回的数据类型
     */
    public static List<LJQDBBean> querySalvageDBNetLog(String type, String order, long startDate, long endDate) {
        // Only netstats_detail returns rows. A null type also returns an empty list, because
        // equals is called on the literal.
        if (!"netstats_detail".equals(type)) {
            return Collections.emptyList();
        }
        String selection;
        String[] selectionArgs;
        // Both time bounds are exclusive. No row cap is added, so every match in the window comes
        // back.
        selection = "type = ? "
                + " AND s3filepath = ? "
                + " AND timestamp > ? "
                + " AND timestamp < ?";
        selectionArgs = new String[] {type,
                LJQDBBean.S3_FILE_PATH_EMPTY,
                String.valueOf(startDate),
                String.valueOf(endDate)};
        // The order string is appended as given, for example "ASC" or "DESC", and an empty one
        // defaults to DESC. Its value goes into the SQL as plain text, not as a bound argument.
        String sortOrder = " _id ORDER BY _id ";
        if (TextUtils.isEmpty(order)) {
            sortOrder += "DESC";
        } else {
            sortOrder += order;
        }
        return query(type, selection, selectionArgs, sortOrder);
    }

    /**
     * 查询数据库中指定类型、指定sid且还没有上传S3的数据
     */
    public static List<LJQDBBean> queryNotUploadedS3Data(String type,
                                                         String sid, String order, int count) {
        // Requires a non-empty sid and the netstats_detail type. Otherwise it returns an empty
        // list.
        if (TextUtils.isEmpty(sid) || !"netstats_detail".equals(type)) {
            return Collections.emptyList();
        }
        String selection = "type = ? "
                + " AND sid = ? "
                + " AND s3filepath = ? ";
        String[] selectionArgs;
        selectionArgs = new String[] {type,
                sid,
                LJQDBBean.S3_FILE_PATH_EMPTY};
        String sortOrder = " _id ORDER BY _id ";
        if (TextUtils.isEmpty(order)) {
            sortOrder += "DESC";
        } else {
            sortOrder += order;
        }
        // Any count is written as given. For example, count 20 with order "ASC" gives " _id ORDER
        // BY _id ASC LIMIT 20 OFFSET 0 ".
        sortOrder += " LIMIT " + count + " OFFSET 0 ";
        return query(type, selection, selectionArgs, sortOrder);
    }

    /**
     * 查询某一个类型的数据
     * @param type 需要查找的数据类型(DATA_TYPE_CRASH...)
     * @param conditions 查询的条件，不需要考虑数据类型，函数自有判断
     * @return List<LJQDBBean> 返回的数据类型
     */
    public static List<LJQDBBean> queryDataByType(String type, Map<String, String> conditions) {
        if (TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }
        // The selection always starts with the bound type, so query never gets an empty selection
        // from here.
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgList = new ArrayList<>();
        selectionArgList.add(type);
        selection.append("type");
        selection.append(" = ? ");
        if (conditions != null && !conditions.isEmpty()) {
            for (Map.Entry<String, String> item : conditions.entrySet()) {
                // Entries with an empty key or value are skipped. For {"sid":"abc","url":""} this
                // gives "type = ?  AND sid = ? " with args [type, "abc"].
                if (TextUtils.isEmpty(item.getKey())
                        || TextUtils.isEmpty(item.getValue())) {
                    continue;
                }
                // Keys are written into the SQL as column names and only values are bound, so keys
                // must be real column names of the type's table.
                selection.append(" AND ");
                selection.append(item.getKey());
                selection.append(" = ? ");
                selectionArgList.add(item.getValue());
            }
        }
        String[] selectionArgs = selectionArgList.toArray(new String[0]);
        String sortOrder = getLimitValueSQL(type);
        return query(type, selection.toString(), selectionArgs, sortOrder);
    }

    /**
     * 查询某一个类型的还没有上传的数目
     * @param type 需要查找的数据类型(DATA_TYPE_CRASH...)
     * @return long 返回数目
     */
    public static long queryNotUploadedCount(String type) {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        // Returns 0 for an empty type, a null resolver, a null cursor or any exception.
        long count;

        Cursor cursor = null;
        String selection;
        String[] selectionArgs;
        // The netstats and netstats_detail selections leave out the type column. They rely on the
        // type-specific URI alone, with the same tag and s3filepath conditions as
        // queryNotUploadedDataByType. Other types filter on type and the upload flag.
        if ("netstats".equals(type)) {
            selection = "record_tag = ? ";
            selectionArgs = new String[] {LJQDBBean.TAG_HIT};
        } else if ("netstats_detail".equals(type)) {
            selection = "record_tag = ? "
                    + " AND s3filepath != ? ";
            selectionArgs = new String[] {LJQDBBean.TAG_HIT,
                    LJQDBBean.S3_FILE_PATH_EMPTY};
        } else {
            selection = "type = ? "
                    + " AND is_upload != ? ";
            selectionArgs = new String[] {type, String.valueOf(LJQDBBean.UPLOAD_FINISHED)};
        }
        try {
            Context context = LJQUploadUtils.getAppContext();
            ContentResolver cr = context.getContentResolver();
            if (cr == null) {
                return 0;
            }
            // A null projection is passed, and the count is read from the first column of the
            // first row. The value only means a count if the provider returns one for this query.
            cursor = cr.query(
                    LJQContentProvider.getUriByType(type),
                    null,
                    selection,
                    selectionArgs,
                    null);
            if (cursor == null) {
                return 0;
            }

            // On an empty cursor, moveToFirst returns false and getLong throws. The catch below
            // then turns that into a count of 0.
            cursor.moveToFirst();
            count = cursor.getLong(0);
            LJQTools.w("LJQDbUtils >> queryNotUploadedCount type:" + type + "; count:" + count);
        } catch (Throwable e) {
            e.printStackTrace();
            LJQTools.i("LJQDbUtils >> queryNotUploadedCount type:" + type +
                    "; e:" + e.toString());
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Description:
     * 通过条件，进行自定义查询
     *
     * @param type 数据类型
     * @param customerConditionValue 附加的条件
     * @param order   "DESC" , "ASC"
     * @param count 最多返回数目
     * @return 返回的数组
     */
    public static List<LJQDBBean> queryLJQInfoListBySelection(String type,
                                                         String customerConditionValue, String order, int count) {
        // Returns an empty list for an empty type.
        if (TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }
        StringBuilder selection = new StringBuilder();
        selection.append("type");
        selection.append(" = ? ");
        // The extra condition is written into the SQL as given and only type is bound. It must
        // therefore be a complete expression with no ? placeholders.
        if (!TextUtils.isEmpty(customerConditionValue)) {
            selection.append(" AND ");
            selection.append(customerConditionValue);
        }

        // When order is set, rows are ordered by _id that way and count is used only when it is
        // positive. For example, "DESC" with count 10 adds " LIMIT 10 OFFSET 0 ".
        String sortOrder = "";
        if (!TextUtils.isEmpty(order)) {
            sortOrder = " _id ORDER BY _id ";
            sortOrder += order;
            if (count > 0) {
                sortOrder += " LIMIT " + count + " OFFSET 0 ";
            }
        } else {
            // When order is empty, count is ignored and the per-type cap from getLimitValueSQL
            // applies.
            sortOrder = getLimitValueSQL(type);
        }
        String[] selectionArgs = new String[] {type};
        return query(type, selection.toString(), selectionArgs, sortOrder);
    }

    public static List<LJQDBBean> query(
            String type,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        // An empty selection returns an empty list, so every caller must supply at least one
        // condition.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(selection)) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            Context context = LJQUploadUtils.getAppContext();
            ContentResolver cr = context.getContentResolver();
            if (cr == null) {
                return Collections.emptyList();
            }
            // The projection is picked by type: NETSTATS_COLUMNS, NETSTATS_DETAIL_COLUMNS, or
            // COLUMNS for any other type. readFromCursor looks columns up by name and leaves
            // missing ones at null or -1.
            if ("netstats".equals(type)) {
                cursor = cr.query(
                        LJQContentProvider.getUriByType(type),
                        LJQTableColumns.NETSTATS_COLUMNS,
                        selection,
                        selectionArgs,
                        sortOrder);
            } else if ("netstats_detail".equals(type)) {
                cursor = cr.query(
                        LJQContentProvider.getUriByType(type),
                        LJQTableColumns.NETSTATS_DETAIL_COLUMNS,
                        selection,
                        selectionArgs,
                        sortOrder);
            } else {
                cursor = cr.query(
                        LJQContentProvider.getUriByType(type),
                        LJQTableColumns.COLUMNS,
                        selection,
                        selectionArgs,
                        sortOrder);
            }
            if (cursor == null) {
                return Collections.emptyList();
            }
            // The whole list is built before the finally block closes the cursor, so the returned
            // beans don't depend on it.
            return readFromCursor(cursor);
        } catch (Throwable e) {
            LJQTools.i("query type:" + type + "; e:" + e.toString());
            return Collections.emptyList();
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除数据库中的条目
     * @param type 数据类型
     * @param selection 条件
     * @param selectionArgs 赋值参数
     * @return 影响行数
     */
    private static synchronized int delete(String type, String selection, String[] selectionArgs) {
        // An empty selection is refused with -1, so a single call can never delete a whole table.
        // -1 is also returned when the resolver throws.
        if (TextUtils.isEmpty(selection)) {
            return -1;
        }
        ContentResolver cr = LJQUploadUtils.getAppContext().getContentResolver();
        try {
            // type only picks the table URI; the selection alone decides which rows go.
            return cr.delete(LJQContentProvider.getUriByType(type), selection, selectionArgs);
        } catch (Throwable e) {
            LJQTools.w("LJQDbUtils delete exception:" + e.toString());
        }
        return -1;
    }

    /**
     * 删除某个时间点之前的数据
     * @param type 数据类型
     * @param timestamp 时间点
     * @return 影响行数
     */
    public static int deleteLJQInfoOlderThan(String type, long timestamp) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }

        // Deletes rows of this type with a timestamp strictly before the given value. An empty
        // type returns -1.
        String whereClause = "timestamp < ?";
        whereClause += " AND type = " + "?";
        String[] selectionArgs = new String[]{String.valueOf(timestamp), type};
        return delete(type, whereClause, selectionArgs);
    }

    /**
     * 全部表清理
     * @param timestamp 时间点
     * @return 影响行数
     */
    public static int deleteLJQInfoOlderThan(long timestamp) {
        // Clears rows older than the timestamp from six tables in turn, using the same arguments
        // each time.
        String[] selectionArgs = new String[]{String.valueOf(timestamp)};
        delete("netstats", "timestamp < ?", selectionArgs);
        delete("system_log", "timestamp < ?", selectionArgs);
        delete("custom_reporter", "timestamp < ?", selectionArgs);
        delete("netstats_detail", "timestamp < ?", selectionArgs);
        delete("custom_event", "timestamp < ?", selectionArgs);
        // Only the crash table's delete count is returned. The other five counts are dropped.
        return delete("crash", "timestamp < ?", selectionArgs);
    }

    /**
     * 删除某一个类型中的某一个条目
     * @param type 数据类型
     * @param id 条目编号
     * @return 影响行数
     */
    public static int deleteLJQInfo(String type, long id) {
        // The id is bound as an argument and goes through the shared delete helper.
        return delete(type, "_id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * 删除
     * @param type 数据类型
     * @param idArray 条目编号集合
     * @return 影响行数
     */
    public static int deleteLJQInfos(String type, long[] idArray) {
        if (idArray == null || idArray.length == 0) {
            return -1;
        }

        String selectionArgs = null;
        int result = -1;

        // A null or empty array returns -1. One id uses the bound single-row delete.
        if (idArray.length == 1) {
            result = deleteLJQInfo(type, idArray[0]);
        } else {
            // Several ids are joined into an inline list. For [4, 7, 9] the selection becomes "_id
            // in(4, 7, 9)" with an empty argument array, since long values need no quoting.
            StringBuilder tmp = new StringBuilder();
            tmp.append("(");
            int length = idArray.length - 1;
            for (int i = 0; i < length; i ++) {
                tmp.append(idArray[i]);
                tmp.append(", ");
            }
            tmp.append(idArray[idArray.length - 1]);
            tmp.append(")");
            selectionArgs = tmp.toString();
            result = delete(type, "_id in" + selectionArgs, new String[] {});
            if (LJQTools.isOpenLog()) {
                LJQTools.i("LJQDbUtils >> deleteLJQInfos() delete id = %s, result = %d, type = %s ",
                        selectionArgs, result, type);
            }
        }
        return result;
    }

    /**
     * 根据条目类型进行更新
     * @param uri 数据类型
     * @param selection 条件
     * @param selectionArgs 赋值参数
     * @param values 新值
     * @return 影响的行数
     */
    public static synchronized int updateLJQInfo(Uri uri, String selection,
                              String[] selectionArgs, ContentValues values) {
        // A null URI, empty selection, or null or empty values return -1 without calling the
        // resolver.
        if (uri == null || TextUtils.isEmpty(selection) || values == null) {
            return -1;
        }
        if (values.size() == 0) {
            return -1;
        }
        // Exceptions from the resolver are not caught here or in update, so they reach the caller.
        return update(uri, values, selection, selectionArgs);
    }

    /**
     * 更新
     * @param uri 统一URI
     * @param values 新值
     * @param selection 条件
     * @param selectionArgs 赋值参数
     * @return 影响的行数
     */
    private static int update(Uri uri, ContentValues values, String selection,
                              String[] selectionArgs) {
        // Repeats the argument checks for the private path, then gets the resolver from the app
        // context and updates directly.
        if (uri == null || values == null || TextUtils.isEmpty(selection)) {
            return -1;
        }
        Context context = LJQUploadUtils.getAppContext();
        ContentResolver cr = context.getContentResolver();
        return cr.update(uri, values, selection, selectionArgs);
    }

    /**
     * 异步的清除超过最大阈值得数据
     */
    public static void asyncClearOverMaxThresholdData() {
        // Checks the context and resolver on the calling thread, then does the work on the
        // LJThreadPool.
        if (LJQUploadUtils.getAppContext() == null
                || LJQUploadUtils.getAppContext().getContentResolver() == null) {
            return;
        }
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver cr = LJQUploadUtils.getAppContext().getContentResolver();
                    // Calls the provider method "clearOverMaxThresholdData" through the crash URI
                    // with no extras. Any exception is logged inside the task, so nothing is
                    // thrown back to the caller.
                    Bundle bundle = cr.call(LJQContentProvider.getUriByType("crash"),
                            "clearOverMaxThresholdData", null, null);
                    if (bundle != null) {
                        bundle.getInt("affectRowsKey");
                    }
                } catch (Throwable e) {
                    LJQTools.w("clearOverMaxThresholdData e:" + e);
                }
            }
        });
    }

    /**
     * Refuses null or empty values with -1. Resolver exceptions are not caught.
     */
    static synchronized int updateCommonData(Context context, ContentValues values) {
        if (values == null || values.size() == 0) {
            return -1;
        }
        // 其实就是更新id=1的那一条信息
        String selection = "_id = ?";
        // The argument "1" is bound, matching the _id that toCommonContentValues writes on insert.
        String[] selectionArgs = {"1"};
        return context.getContentResolver().update(
                LJQContentProvider.getUriCommon(),
                values, selection, selectionArgs);
    }

    /**
     * Returns null for a null context or bean; otherwise it returns the URI from the resolver.
     * toCommonContentValues sets _id to 1, so a second insert targets the same primary key.
     */
    public static synchronized Uri insertCommonData(Context context, LJQBaseDBBean bean) {
        if (context == null || bean == null) {
            return null;
        }
        ContentValues values = toCommonContentValues(bean);
        return context.getContentResolver().insert(LJQContentProvider.getUriCommon(), values);
    }

    /**
     * 通用数据，只是保存一条
     * @param context 上下文
     * @return BaseDBBean
     */
    public static LJQBaseDBBean queryCommonData(Context context) {
        // Returns null for a null context, a query exception, or a cursor with no rows.
        if (context == null) {
            return null;
        }
        String selection = "_id = ?";
        String[] selectionArgs = {"1"};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        // A query exception is logged and leaves the cursor null, which the next check turns into
        // null.
        try {
            cursor = cr.query(
                    LJQContentProvider.getUriCommon(),
                    LJQTableColumns.COMMON_COLUMNS,
                    selection,
                    selectionArgs,
                    null);
        } catch (Throwable e) {
            LJQTools.w("queryCommonData exception:" + e.toString());
        }
        if (cursor == null) {
            return null;
        }
        try {
            // The finally block closes the cursor even when it is empty or reading fails.
            if (cursor.getCount() == 0) {
                return null;
            }
            return readCommonDataFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    ////////////////////////////////////////////////////////////////////

    private static int compareLong(long lhs, long rhs) {
        // Long.compare orders the values without the overflow that subtracting two longs can
        // cause.
        return Long.compare(lhs, rhs);
    }


    /**
     * 获取需要上传的数据，按时间戳升序排列
     */
    public static List<LJQDBBean> getUploadDataByType(String type) {
        // Gets the pending rows with their per-type cap. These are the newest by _id, and they are
        // then reordered oldest-first by timestamp.
        List<LJQDBBean> uploadDatas = queryNotUploadedDataByType(type);
        if (uploadDatas == null || uploadDatas.isEmpty()) {
            // Returns null, not an empty list, when nothing is pending, so callers must check for
            // null.
            return null;
        }
        // Sorts a new ArrayList, so the list returned by the query is left unchanged.
        List<LJQDBBean> newUploadDatas = new ArrayList<>(uploadDatas);
        Collections.sort(newUploadDatas, sDbBeanComparator);
        return newUploadDatas;
    }

    /**
     * Converts the udid, idfp, idfi, sid and channel fields of the bean. A null bean gives null
     * values.
     */
    static ContentValues toCommonContentValues(LJQBaseDBBean bean) {
        if (bean == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("udid", bean.udid);
        values.put("idfp", bean.idfp);
        values.put("idfi", bean.idfi);
        values.put("sid", bean.sid);
        values.put("channel", bean.channel);
        // 数据保存在主键id为1的条目中
        values.put("_id", "1");
        return values;
    }

    /**
     * dbBean must not be null. The common columns are always written, and record_tag only when it
     * is non-empty so that the table default can apply.
     */
    static ContentValues toContentValues(LJQDBBean dbBean) {
        ContentValues values = new ContentValues();
        values.put("timestamp", dbBean.timestamp);
        values.put("type", dbBean.type);
        values.put("list", dbBean.listJson);
        values.put("url", dbBean.url);
        values.put("is_upload", dbBean.isUpload);
        if (!TextUtils.isEmpty(dbBean.recordTag)) {
            values.put("record_tag", dbBean.recordTag);
        }
        // netstats rows also store sid. The early return keeps s3filepath out of them.
        if ("netstats".equals(dbBean.type)) {
            values.put("sid", dbBean.sid);
            return values;
        }
        // netstats_detail rows store both sid and s3filepath. Other types store neither.
        if ("netstats_detail".equals(dbBean.type)) {
            values.put("sid", dbBean.sid);
            values.put("s3filepath", dbBean.s3filepath);
        }
        return values;
    }

    /**
     * Returns null for a null cursor, a missing column, or an empty string, so callers never see
     * "" from this helper.
     */
    private static String getValuesStringByKeyFromCursor(Cursor cursor, String columnName) {
        String value = null;
        if (cursor != null) {
            int index = cursor.getColumnIndex(columnName);
            if (index >= 0 && !TextUtils.isEmpty(cursor.getString(index))) {
                value = cursor.getString(index);
            }
        }
        return value;
    }

    /**
     * Returns -1 when the cursor is null or the column is missing. A real column value of -1 looks
     * the same.
     */
    private static int getValuesIntByKeyFromCursor(Cursor cursor, String columnName) {
        int value = -1;
        if (cursor != null) {
            int index = cursor.getColumnIndex(columnName);
            if (index >= 0) {
                value = cursor.getInt(index);
            }
        }
        return value;
    }

    /**
     * Same rule as the int reader: -1 for a null cursor or a missing column.
     */
    private static long getValuesLongByKeyFromCursor(Cursor cursor, String columnName) {
        long value = -1L;
        if (cursor != null) {
            int index = cursor.getColumnIndex(columnName);
            if (index >= 0) {
                value = cursor.getLong(index);
            }
        }
        return value;
    }

    /**
     * Reads every row from the cursor's current state. The caller still owns the cursor and must
     * close it.
     */
    static List<LJQDBBean> readFromCursor(Cursor cursor) {
        LJQCursorReader reader = new LJQCursorReader(cursor);
        return reader.getDataList();
    }

    /**
     * Reads only the first row of the cursor. The caller still owns the cursor and must close it.
     */
    static LJQBaseDBBean readCommonDataFromCursor(Cursor cursor) {
        LJQCommonCursorReader reader = new LJQCommonCursorReader(cursor);
        return reader.getData();
    }

    /**
     * Holds the cursor only for the duration of one getData call.
     */
    private static class LJQCommonCursorReader {
        private Cursor mCursor;

        LJQCommonCursorReader(Cursor cursor) {
            mCursor = cursor;
        }

        LJQBaseDBBean getData() {
            if (mCursor == null) {
                return null;
            }
            // Moves to the first row itself, so it works no matter where the cursor was
            // positioned.
            if (mCursor.getCount() <= 0 || !mCursor.moveToFirst()) {
                return null;
            }
            LJQBaseDBBean data = null;
            // An IllegalArgumentException from a column read returns the bean with only the fields
            // set before the failure.
            try {
                data = new LJQBaseDBBean();
                data.id = getValuesIntByKeyFromCursor(mCursor, "_id");
                data.udid = getValuesStringByKeyFromCursor(mCursor, "udid");
                data.idfp = getValuesStringByKeyFromCursor(mCursor, "idfp");
                data.idfi = getValuesStringByKeyFromCursor(mCursor, "idfi");
                data.sid = getValuesStringByKeyFromCursor(mCursor, "sid");
                data.channel = getValuesStringByKeyFromCursor(mCursor, "channel");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return data;
        }
    }

    /**
     * Holds the cursor only for the duration of one getDataList call.
     */
    private static class LJQCursorReader {
        private Cursor mCursor;

        LJQCursorReader(Cursor cursor) {
            mCursor = cursor;
        }

        List<LJQDBBean> getDataList() {
            if (mCursor == null) {
                return Collections.emptyList();
            }
            int count = mCursor.getCount();
            // An empty cursor, or one that can't move to its first row, gives an immutable empty
            // list.
            if (count <= 0 || !mCursor.moveToFirst()) {
                return Collections.emptyList();
            }
            // The list is pre-sized to the row count and the loop reads each row once, starting
            // from the first.
            List<LJQDBBean> list = new ArrayList<>(count);
            try {
                do {
                    LJQDBBean data = new LJQDBBean();
                    data.id = getValuesIntByKeyFromCursor(mCursor, "_id");
                    data.type = getValuesStringByKeyFromCursor(mCursor, "type");
                    data.timestamp = getValuesLongByKeyFromCursor(mCursor, "timestamp");
                    data.listJson = getValuesStringByKeyFromCursor(mCursor, "list");
                    data.url = getValuesStringByKeyFromCursor(mCursor, "url");
                    data.isUpload = getValuesIntByKeyFromCursor(mCursor, "is_upload");
                    data.recordTag = getValuesStringByKeyFromCursor(mCursor, "record_tag");
                    data.sid = getValuesStringByKeyFromCursor(mCursor, "sid");
                    data.s3filepath = getValuesStringByKeyFromCursor(mCursor, "s3filepath");
                    list.add(data);
                } while (mCursor.moveToNext());
            } catch (Throwable e) {
                LJQTools.w("db cursor e:" + e.toString());
            }
            return list;
        }
    }
}
