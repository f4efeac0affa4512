/*
 * Buffers tracking records in a per-process SQLite store and reads them back in groups ready for
 * upload. saveAllData posts a batch to the input handler thread. There, DataInputDealCenter turns
 * each batch's shared parameters into a samedata row id through findAndCreateSameData, which
 * checks an in-memory list before it inserts a row. It then stamps every item with that id and
 * queues the item, and the item is written to diffdata on the TracksExecutorManager pool under the
 * static mCacheLock. syncReadAllData reads up to 200 diffdata rows ordered by paramsid and splits
 * them into WrapObjects, first by runs of equal paramsid and then by runs of equal ssid. Methods
 * that call checkInit throw IllegalStateException until init has run.
 */
package com.cydetec.pagetracks.operator;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.pagetracks.utils.TracksLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class DbCache {

    private static final String TAG = "DbCache";
    private static Gson sGson;
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile DbCache sInstance;
    /**
     * Static, so every write that goes through syncSaveDiffDataInBuffer is serialized across all
     * pool threads and all instances.
     */
    private static final ReentrantLock mCacheLock = new ReentrantLock();

    private Executor mWriteExecutor;
    private Executor mReadExecutor;
    private HandlerThread mHandlerThread;
    private HandlerThread mDataInputThread;
    /**
     * Bound to the input_thread looper, so batches from saveAllData are handled one at a time, in
     * the order they were sent.
     */
    private Handler mDataInputHandler;

    // SQL 写类
    private SQLiteOpenHelper mOpenHelper;
    // 去重判断类：appVersion、pkgName、ssid 均相同时视为相同
    private static Comparator<TracksParams> sDigParamsCacheComparator = new Comparator<TracksParams>() {
        // Returns 1 for any mismatch whatever the argument order, so the result is only ever
        // tested against 0; TextUtils.equals counts two null fields as equal.
        @Override
        public int compare(TracksParams first, TracksParams second) {
            if (!TextUtils.equals(first.getAppVersion(), second.getAppVersion())) {
                return 1;
            }
            if (!TextUtils.equals(first.getPkgName(), second.getPkgName())) {
                return 1;
            }
            if (!TextUtils.equals(first.getSsid(), second.getSsid())) {
                return 1;
            }
            return 0;
        }
    };
    // 存储要存入db的diffdata的缓存队列
    private List<TracksItemDataCache> mCacheBuffer;

    // 公共参数的缓存
    private final List<TracksParamsCache> mDigParamsTempList = Collections
            .synchronizedList(new ArrayList<TracksParamsCache>());

    /**
     * Double-checked locking creates the single instance on first use, but the instance has no
     * database or threads until init is called on it.
     */
    public static DbCache getInstance() {
        if (sInstance == null) {
            synchronized (DbCache.class) {
                if (sInstance == null) {
                    sInstance = new DbCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * init：实例化一些属性，mCacheBuffer 非空时视为已经初始化过
     *
     * @param context 上下文
     */
    public synchronized void init(Context context) {
        if (context == null) {
            throw new NullPointerException("context can not be null!");
        }
        if (mCacheBuffer != null) {
            TracksLog.release_d(TAG, "DbCache has already init.");
            return;
        } else {
            TracksLog.release_d(TAG, "init success DbCache");
        }

        // Each process of the app gets its own database file, so samedata row ids and pending rows
        // are never shared between processes.
        String dbName = "tracks_db_" + AppUtil.currentProcessName(context);//按进程名创建 dbName
        Context applicationContext = context;
        // The application context is used so that the helper keeps the app-wide context rather
        // than the caller's component.
        if (!(applicationContext instanceof Application)) {
            applicationContext = applicationContext.getApplicationContext();
        }
        mOpenHelper = new DbHelper(applicationContext, dbName);

        mCacheBuffer = new LinkedList<>();
        sGson = new Gson();
        mWriteExecutor = Executors.newSingleThreadExecutor();
        mReadExecutor = Executors.newSingleThreadExecutor();
        mDataInputThread = new HandlerThread("input_thread");
        mDataInputThread.start();
        // DataInputDealCenter runs on this thread, so the samedata lookups and inserts made for
        // each batch happen off the caller's thread.
        mDataInputHandler = new Handler(mDataInputThread.getLooper(), new DataInputDealCenter());
        mHandlerThread = new HandlerThread("save_data_thread");
        mHandlerThread.start();
    }

    /**
     * Filters in place through the iterator, so the caller's own list is changed and returned.
     * When entries must be dropped, the list has to support Iterator.remove; a null list throws
     * NullPointerException.
     */
    private static List<DataWrapper> checkDataWrapper(List<DataWrapper> dataWrapper) {
        Iterator<DataWrapper> iterator = dataWrapper.iterator();
        while (iterator.hasNext()) {
            DataWrapper data = iterator.next();
            if (data == null || data.mPublicData == null || data.mPrivateData == null) {
                iterator.remove();
            }
        }
        return dataWrapper;
    }

    /**
     * Never returns false, since it either throws or returns true, so the early returns in its
     * callers are never taken.
     */
    private boolean checkInit() {
        if (mOpenHelper == null) {
            throw new IllegalStateException("please DbCache init() first!");
        }
        return true;
    }

    /**
     * The filtered list is the caller's own instance and is not copied, so changes the caller
     * makes after this call are seen when the input thread handles it.
     */
    public void saveAllData(List<DataWrapper> dataWrapper) {
        if (!checkInit()) {
            return;
        }
        List<DataWrapper> list = checkDataWrapper(dataWrapper);
        Message message = Message.obtain();
        message.what = DataInputDealCenter.DATA_INPUT;
        message.obj = list;
        mDataInputHandler.sendMessage(message);
    }


    private static class DataInputDealCenter implements Handler.Callback {

        static final int DATA_INPUT = 1;

        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for any other what lets the Handler fall through to its own
            // handleMessage.
            if (msg.what == DATA_INPUT) {
                List<DataWrapper> dataWrappers = (List<DataWrapper>) msg.obj;
                if (dataWrappers == null || dataWrappers.size() <= 0) {
                    return true;
                }
                // Each wrapper has its own try block, so an exception is logged and only that
                // wrapper is lost, and its callback is not called.
                for (DataWrapper wrapper : dataWrappers) {
                    try {
                        // Wrappers with a null or empty item list are skipped without any
                        // callback.
                        if (wrapper.mPrivateData == null) {
                            continue;
                        }
                        if (wrapper.mPrivateData.size() == 0) {
                            continue;
                        }
                        // Wrappers with equal appVersion, pkgName and ssid get the same samedata
                        // id, so their items share one parameter row.
                        String paramsId = DbCache.getInstance().findAndCreateSameData(wrapper.mPublicData);
                        SQLException error = null;
                        // A failed samedata insert drops every item of the wrapper and reports the
                        // error through the callback.
                        if ("-1".equals(paramsId)) {
                            error = new SQLException("insert digParams failed !");
                        } else {
                            for (TracksItemData data : wrapper.mPrivateData) {
                                TracksItemDataCache diffCache = TracksItemDataCache
                                        .parseDigPostItemDataToCache(data);
                                diffCache.setTacksParamId(paramsId);
                                diffCache.setUploadPolicy(wrapper.mUpLoadPolicy);
                                // An item's own ssid takes precedence; the shared parameters' ssid
                                // fills it only when the item's ssid is empty.
                                if (TextUtils.isEmpty(diffCache.getSsid())) {
                                    diffCache.setSsid(wrapper.mPublicData.getSsid());
                                }
                                // This only queues an async write, so success() below fires before
                                // the rows reach the database and does not report whether the
                                // insert worked.
                                DbCache.getInstance().saveDiffData2Cache(diffCache);
                            }
                        }
                        if (wrapper.mCallBack != null) {
                            if (error == null) {
                                wrapper.mCallBack.success();
                            } else {
                                wrapper.mCallBack.error(error);
                            }
                        }
                    } catch (Throwable e) {
                        TracksLog.release_w(TAG, "DataInputDealCenter handleMessage e:" + e);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * 根据 Comparator 判断/插入 TracksParams.
     * 如果存在则 返回,否则 在db中新建改参数,并 将新建成功的参数 id/排序检索字段 添加到 mDigParamsTempList 中去
     *
     * @param dbParams 需要插入的 公共参数
     * @return 公共参数的db id
     */
    private String findAndCreateSameData(TracksParams dbParams) {
        String paramsId = null;
        // Iterating a synchronizedList needs a manual lock on the list itself; the list lock alone
        // is not enough.
        synchronized (mDigParamsTempList) {
            // 检测重复
            for (TracksParamsCache temp : mDigParamsTempList) {
                boolean same = sDigParamsCacheComparator.compare(temp, dbParams) == 0;
                if (same) {
                    paramsId = temp.getId();
                    break;
                }
            }
        }
        if (paramsId == null) {
            // 不重复
            TracksParamsCache dbDigParams = TracksParamsCache.parseDigParamsToCache(dbParams);
            // A failed insert yields "-1", and that value is not cached. Later identical params
            // will attempt the insert again.
            paramsId = String.valueOf(DbCache.getInstance().saveSameData(dbDigParams));
            // The id is set even when it is "-1", and the caller checks for that value.
            dbDigParams.setId(paramsId);
            if (!"-1".equals(paramsId)) {
                mDigParamsTempList.add(dbDigParams);
            }
        }
        return paramsId;
    }

    /**
     * One upload unit: the shared parameter row plus one run of consecutive items with the same
     * paramsid and ssid, held as a subList view of the list that was read.
     */
    class WrapObject {

        TracksParamsCache mParamsCache;
        List<TracksItemDataCache> mPostItemDataCacheList;
    }

    /**
     * 将 数据缓存在缓存buffer
     *
     * @param cache 需要缓存的 数据
     */
    public void saveDiffData2Cache(TracksItemDataCache cache) {
        // A null cache is ignored. No listener is passed, so the caller never learns whether the
        // write succeeded.
        if (cache == null) {
            return;
        }
        TracksLog.d(TAG, "saveDiffData2Cache>>" + cache);

        if (!checkInit()) {
            return;
        }
        saveDiffDataInBuffer(cache, null);
    }


    /**
     * Runs on the calling thread and returns null when diffdata is empty.
     */
    public List<WrapObject> syncReadAllData() {
        TracksLog.release_d(TAG, "readAllData >>");
        List<TracksItemDataCache> readAllDiffData = DbCache.getInstance().readAllDiffData();
        if (readAllDiffData == null || readAllDiffData.isEmpty()) {
            return null;
        }
        // 按 paramsid 将相邻的数据分组
        Map<String, List<TracksItemDataCache>> map = new HashMap<>();
        int last = 0;
        // Rows arrive sorted by paramsid, so equal ids are adjacent. Example: ids 3,3,5 → at i=1
        // the ids differ, so "3" maps to rows 0..1 and last becomes 2.
        for (int i = 0; i < readAllDiffData.size() - 1; i++) {
            if (readAllDiffData.get(i).getTracksParamId().equals(readAllDiffData.get(i + 1).getTracksParamId())) {
                continue;
            }
            //if 给定的起始位置和结束位置不合法时，subList会抛出越界录常
            map.put(readAllDiffData.get(last).getTracksParamId(), readAllDiffData.subList(last, i + 1));
            last = i + 1;
        }
        // Stores the final run left after the loop, which is row 2 for "5" in the example above;
        // with a single row the loop never runs and that row forms the only group.
        map.put(readAllDiffData.get(last).getTracksParamId(),
                readAllDiffData.subList(last, readAllDiffData.size()));

        List<WrapObject> wrapObjectList = new LinkedList<WrapObject>();
        String ssid;
        // HashMap iteration order is unspecified, so groups do not keep the paramsid order of the
        // query.
        for (Map.Entry<String, List<TracksItemDataCache>> entry : map.entrySet()) {
            // One samedata query runs for each group, and every WrapObject split from that group
            // shares the resulting cache object.
            TracksParamsCache querySameData = DbCache.getInstance().readSameDataById(entry.getKey());
            WrapObject wrapObject = new WrapObject();
            wrapObject.mParamsCache = querySameData;
            List<TracksItemDataCache> mList = entry.getValue();
            // 同一组内再按 ssid 将相邻的数据拆分
            int start = 0;
            // Example: ssids a,a,b in one group → at i=1 the ssids differ, so rows 0..1 become one
            // WrapObject and row 2 is added after the loop.
            for (int i = 0; i < mList.size() - 1; i++) {
                ssid = mList.get(i).getSsid();
                if (TextUtils.equals(ssid, mList.get(i + 1).getSsid())) {
                    continue;
                }
                List<TracksItemDataCache> dataList = mList.subList(start, i + 1);
                wrapObject.mPostItemDataCacheList = dataList;
                wrapObjectList.add(wrapObject);
                start = i + 1;
                // A fresh WrapObject is needed because the previous one is already in the result
                // list.
                wrapObject = new WrapObject();
                wrapObject.mParamsCache = querySameData;
            }
            wrapObject.mPostItemDataCacheList = mList.subList(start, mList.size());
            wrapObjectList.add(wrapObject);
        }

        TracksLog.release_d(TAG, "readAllData >> wrapObjectList:" + wrapObjectList.size());
        return wrapObjectList;
    }

    /**
     * 将 从缓存中 在 子线程将动态参数写到数据库
     *
     * @param cache           需要存到数据库的TracksDBData
     * @param saveDataLisener 存储结果的回调，用来通知上层数据处理成功不成功
     */
    public void saveDiffDataInBuffer(final TracksItemDataCache cache, final SaveDiffDataListener saveDataLisener) {
        if (!checkInit()) {
            return;
        }
        // safe=false, so the write runs asynchronously on the pool. onSaveDataSuccess fires after
        // every write attempt, because saveDiffData swallows its errors; this method never calls
        // onSaveDataError.
        TracksExecutorManager.getInstance().processEvent(new Runnable() {
            @Override
            public void run() {
                syncSaveDiffDataInBuffer(cache);
                if (saveDataLisener != null) {
                    saveDataLisener.onSaveDataSuccess();
                }
            }
        }, false);
    }

    /**
     * Locks the static mCacheLock so that only one thread at a time runs the insert and clears
     * mCacheBuffer.
     */
    public void syncSaveDiffDataInBuffer(TracksItemDataCache cache) {
        try {
            mCacheLock.lock();
            saveDiffData(cache);
            mCacheBuffer.clear();
        } finally {
            mCacheLock.unlock();
        }
    }

    interface SaveDiffDataListener {

        void onSaveDataSuccess();

        void onSaveDataError();
    }

    /**
     * 将 cache 写到DB
     */
    private void saveDiffData(TracksItemDataCache cache) {
        // db.insert reports most SQL errors by returning -1, which is ignored here, so only
        // exceptions from opening, beginning or ending the transaction reach the catches below.
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // 开始事务
            db.beginTransaction();
            try {
                ContentValues values = DbHelper.getDiffDataContentValues(cache);
                TracksLog.d(TAG, "saveDiffData2DB>>" + "insert: " + values);
                db.insert(DbHelper.TableName.DIFF_TABLE, null, values);
                // 标记成功
                db.setTransactionSuccessful();
            } finally {
                // 结束事务
                db.endTransaction();
            }
        } catch (SQLiteFullException ex) {
            TracksLog.release_w(TAG, "saveDiffData to db failed for sqlite full,"
                    + "start to delete old data...");
            // Deletes every diffdata row, not only old ones, and the item being written is not
            // retried.
            deleteWhenDBFull(DbHelper.TableName.DIFF_TABLE);
        } catch (Throwable e) {
            TracksLog.release_w(TAG, "saveDiffData exception:" + e);
        }
    }

    /**
     * 根据id查询 表中的 唯一信息
     *
     * @param rowId 要查询项的 id
     * @return 返回当前 id 的 cache
     */
    private TracksParamsCache readSameDataById(String rowId) {
        // rowid is unique, so the cursor holds at most one row; when no row has that id,
        // list.get(0) throws IndexOutOfBoundsException.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        String selection = DbHelper.SameData.ROWID + "=?";
        // SELECT * leaves out SQLite's implicit rowid, so rowid is named explicitly for DbHelper
        // to find it by column name.
        String[] columns = {DbHelper.SameData.ROWID, "*"};
        Cursor c = db.query(DbHelper.TableName.SAME_TABLE, columns, selection, new String[]{rowId},
                null, null, null);
        List<TracksParamsCache> list = assembleSameData(c);
        return list.get(0);
    }

    /**
     * 查询 唯一信息表中的所有信息
     *
     * @return 唯一信息表中的所有信息，出错时返回 null
     */
    private List<TracksParamsCache> readAllSameData() {
        // Returns null on any error, including a failure to open the database.
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            String[] columns = {DbHelper.SameData.ROWID, "*"};
            Cursor c = db.query(DbHelper.TableName.SAME_TABLE, columns, null, null, null, null,
                    null);
            List<TracksParamsCache> list = assembleSameData(c);
            return list;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 将 TracksParamsCache 写到db
     *
     * @param digCache 待插入的 TracksParamsCache
     * @return db 返回的id
     */
    private long saveSameData(TracksParamsCache digCache) {
        // Returns the new rowid, or -1 when SQLiteDatabase.insert fails.
        if (checkInit()) {
            ContentValues values = DbHelper.getSameDataContentValues(digCache);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            long rst = db.insert(DbHelper.TableName.SAME_TABLE, null, values);
            return rst;
        }
        return -1;
    }

    /**
     * 组合 出 唯一信息
     *
     * @param c cursor
     * @return 转换后的 TracksParamsCache列表
     */
    private static List<TracksParamsCache> assembleSameData(Cursor c) {
        // Reads every row, then closes the cursor; a null cursor gives null, not an empty list.
        if (c == null) {
            return null;
        }
        List<TracksParamsCache> list = new ArrayList<>();
        while (c.moveToNext()) {
            TracksParamsCache cache = DbHelper.getSameDataObject(c);
            list.add(cache);
        }
        c.close();
        return list;
    }

    /**
     * 读取 diffdata
     *
     * @return 按 paramsid 排序的最多 200 条动态数据
     */
    public synchronized List<TracksItemDataCache> readAllDiffData() {
        // paramsid is a TEXT column, so the ordering is by string ("10" sorts before "9"). That is
        // enough here, because grouping only needs equal ids to be adjacent. The 200-row limit
        // caps each read.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        String[] columns = {DbHelper.DiffData.ROW_ID, "*"};
        Cursor c = db
                .query(DbHelper.TableName.DIFF_TABLE, columns, null, null, null, null,
                        DbHelper.DiffData.PARAMS_ID, String.valueOf(200));
        List<TracksItemDataCache> result = assembleDiffData(c);
        TracksLog.release_d(TAG, "readAllDiffData >> result:" + (result == null ? "" : result.size()));
        return result;
    }

    /**
     * 组合出 diff
     *
     * @param c cursor
     * @return 将查询的doff数据 转换成 TracksItemDataCache列表
     */
    private static List<TracksItemDataCache> assembleDiffData(Cursor c) {
        // The cursor must not be null, because moveToNext is called on it directly.
        List<TracksItemDataCache> list = new ArrayList<>();
        while (c.moveToNext()) {
            TracksItemDataCache digCache = DbHelper.getDiffDataObject(c);
            list.add(digCache);
        }
        c.close();
        return list;
    }

    /**
     * 根据rowid 删除SAME_TABLE 项
     *
     * @param rowId 要删除项的id
     */
    public void deleteSameDataById(String rowId) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete(DbHelper.TableName.SAME_TABLE, DbHelper.SameData.ROWID + "=?", new String[]{
                rowId});
    }

    /**
     * 根据rowid删除数据表中的项
     *
     * @param rowId 要删除项的id
     */
    public void deleteDiffDataById(String rowId) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete(DbHelper.TableName.DIFF_TABLE, DbHelper.DiffData.ROW_ID + "=?",
                new String[]{rowId});
    }

    /**
     * 根据 rowid 批量删除数据表中的项
     *
     * @param rowIds 所有需要删除的id
     */
    public int deleteDiffDataByIds(String[] rowIds) {
        // Returns -1 for a null array or any failure, 0 for an empty array, and otherwise the
        // number of rows deleted.
        if (rowIds == null) {
            return -1;
        }
        if (rowIds.length == 0) {
            return 0;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db == null) {
            return -1;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        // Ids are joined into the SQL text as they are, so each must be a numeric string. Example:
        // {"4","7"} → "rowid in(4, 7)".
        for (int i = 0; i < rowIds.length - 1; i++) {
            builder.append(rowIds[i]).append(", ");
        }
        builder.append(rowIds[rowIds.length - 1]).append(")");
        try {
            return db.delete(DbHelper.TableName.DIFF_TABLE,
                    DbHelper.DiffData.ROW_ID + " in" + builder.toString(), null);
        } catch (SQLiteFullException ex) {
            TracksLog.w(TAG, "delete db failed for sqlite full,start to delete old data...");
            // After the whole table is wiped, the method still returns -1, even though the
            // requested rows are gone.
            deleteWhenDBFull(DbHelper.TableName.DIFF_TABLE);
        }
        return -1;
    }

    /**
     * 数据库满的时候删除数据
     *
     * @param tableName 数据表的名称
     */
    private int deleteWhenDBFull(String tableName) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            if (null != db) {
                return db.delete(tableName, null, null);
            }
        } catch (Throwable e) {
            TracksLog.w(TAG, "delete when db full failed,e:" + e.toString());
        }
        return 0;
    }
}
