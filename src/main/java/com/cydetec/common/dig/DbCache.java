/*
 * Buffers item records in memory and persists them into a per-process SQLite database with two
 * tables: "samedata" holds deduplicated parameter sets and "diffdata" holds item rows that refer
 * to a samedata rowid through their param id. Input goes through saveAllData to a dedicated input
 * thread, which finds or inserts the matching parameter row and then appends each item to a buffer
 * guarded by a static lock. The buffer is written to "diffdata" in one transaction either 4 s
 * after its first entry, through a timer handler, or as soon as it holds 20 entries. Reads take up
 * to 200 rows for one upload policy and group them by param id and then by ssid, either as an
 * RxJava Observable on a single read thread or synchronously on the caller's thread. init must run
 * before the other methods, because checkInit throws when it has not.
 */
package com.cydetec.common.dig;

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
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.utils.system.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 全局缓存管理类。
 * 负责数据缓存、读写等操作
 */
public class DbCache {
    private static final String TAG = "DbCache";

    /**
     * 每隔4s检测一次缓存buffer，
     */
    private static final int TIME_CHECK_BUFFER = 4 * 1000;

    /**
     * 指定最大的cache，如果超过则直接写入数据库
     */
    private static final int MAX_BUFFER_COUNT = 20;
    /**
     * The timer handler ignores msg.what, so any message it receives triggers a flush; this id is
     * used only to schedule and cancel the delayed one.
     */
    private static final int TIMER_MESSAGE_ID = 1;

    /**
     * Hosts the timer handler: the startup load of samedata rows and the delayed flush requests
     * run on this thread.
     */
    private HandlerThread mHandlerThread;
    /**
     * Runs DataInputDealCenter, so wrappers from saveAllData are handled one at a time in arrival
     * order.
     */
    private HandlerThread mDataInputThread;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile DbCache sInstance;

    /**
     * Pending diffdata rows that are not yet written; it stays null until init, so init also uses
     * it as its already-initialized flag. Read and changed only while holding mCacheLock.
     */
    private List<DigPostItemDataCache> mCacheBuffer;

    /**
     * Guards mCacheBuffer between the input thread, which adds rows, and the flush, which writes
     * and clears them.
     */
    private static final ReentrantLock mCacheLock = new ReentrantLock();

    /**
     * Built on the main looper, so callbacks sent through callbackFail and callbackSucceed run on
     * the main thread whatever thread posted them.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper(), new MainHandlerCallback());

    private Handler mTimerHandler;
    private Handler mDataInputHandler;

    private SQLiteOpenHelper mOpenHelper;
    private Executor mWriteExecutor;
    /**
     * Single-thread executor used as the subscribeOn scheduler in readAllData, so those reads run
     * one after another.
     */
    private Executor mReadExecutor;
    private static Gson sGson;

    /**
     * 需要备份的DigParams
     */
    private final List<DigParamsCache> mDigParamsTempList = Collections.synchronizedList(new ArrayList<DigParamsCache>());
    private static final int CALL_BACK_SUCCEED = 11;
    private static final int CALL_BACK_FAIL = 12;
    /**
     * The msg.what value that MainHandlerCallback accepts; success and failure are told apart by
     * CallBackData.status, not by what.
     */
    private static final int CALL_BACK = 1;

    /**
     * 逐字段判断两个digParams是否相同，相同返回0，否则返回1
     */
    private static Comparator<DigParams> sDigParamsCacheComparator = new Comparator<DigParams>() {

        @Override
        public int compare(DigParams lhs, DigParams rhs) {
            // Used in this class only as an equality test: each of twelve fields is checked with
            // TextUtils.equals, which counts two nulls as equal, and the first mismatch returns 1.
            // The ssid is not compared; DataInputDealCenter copies it onto each item instead, so
            // parameter sets that differ only by ssid share one samedata row.
            if (!TextUtils.equals(lhs.getChannel(), rhs.getChannel())) {
                return 1;
            }
            if (!TextUtils.equals(lhs.getPkgName(), rhs.getPkgName())) {
                return 1;
            }
            if (!TextUtils.equals(lhs.lj_imei, rhs.lj_imei)) {
                return 1;
            }
            if (!TextUtils.equals(lhs.lj_android_id, rhs.lj_android_id)) {
                return 1;
            }
            if (!TextUtils.equals(lhs.mac_id, rhs.mac_id)) {
                return 1;
            }
            if (!TextUtils.equals(lhs.duid, rhs.duid)) {
                return 1;
            }
            if (!TextUtils.equals(lhs.ketoken, rhs.ketoken)) {
                return 1;
            }
            if (!TextUtils.equals(lhs.getToken(), rhs.getToken())) {
                return 1;
            }
            if (!TextUtils.equals(lhs.getUdid(), rhs.getUdid())) {
                return 1;
            }
            if (!TextUtils.equals(lhs.getUserAgent(), rhs.getUserAgent())) {
                return 1;
            }
            if (!TextUtils.equals(lhs.getUuid(), rhs.getUuid())) {
                return 1;
            }
            if (!TextUtils.equals(lhs.oaid, rhs.oaid)) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Carries the callback, the error and the outcome from the posting thread to
     * MainHandlerCallback on the main thread.
     */
    private static class CallBackData {
        private DigCallBack callback;
        private Throwable error;
        private int status; // 回调方式 11表示成功 12表示失败
    }

    /**
     * Posts a failure to the main handler, so callback.error(error) runs later on the main looper
     * and not on the calling thread.
     */
    private static void callbackFail(Throwable error, DigCallBack callback) {
        CallBackData callBackData = new CallBackData();
        callBackData.status = CALL_BACK_FAIL;
        callBackData.error = error;
        callBackData.callback = callback;
        Message msg = Message.obtain();
        msg.what = CALL_BACK;
        msg.obj = callBackData;
        mMainHandler.sendMessage(msg);
    }

    /**
     * Posts a success to the main handler; the error field stays null because MainHandlerCallback
     * reads it only for failures.
     */
    private static void callbackSucceed(DigCallBack callback) {
        CallBackData callBackData = new CallBackData();
        callBackData.status = CALL_BACK_SUCCEED;
        callBackData.callback = callback;
        Message msg = Message.obtain();
        msg.what = CALL_BACK;
        msg.obj = callBackData;
        mMainHandler.sendMessage(msg);
    }

    /**
     * Creates only the empty object; the database, threads and buffer exist only after
     * init(Context).
     */
    static DbCache getInstance() {
        if (null == sInstance) {
            synchronized (DbCache.class) {
                if (null == sInstance) {
                    sInstance = new DbCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized and idempotent: once mCacheBuffer is set, later calls only log and return. The
     * database file is named per process, so a process named app:remote opens dig_db_app:remote
     * and each process keeps its own rows.
     */
    synchronized void init(Context context) {
        if (null == context) {
            throw new NullPointerException("context can not be null!");
        }
        if (null != mCacheBuffer) {
            DigLog.release_d(TAG, "DbCache has already init.");
            return;
        }
        DigLog.release_d(TAG, "init success DbCache");
        String dbName = "dig_db_" + AppUtil.currentProcessName(context);
        Context applicationContext = context;
        // The helper keeps the application context, not a shorter-lived one such as an Activity
        // that was passed in.
        if (!(context instanceof Application)) {
            applicationContext = context.getApplicationContext();
        }
        mOpenHelper = new DbHelper(applicationContext, dbName);
        mCacheBuffer = new LinkedList<DigPostItemDataCache>();
        sGson = new Gson();
        mWriteExecutor = Executors.newSingleThreadExecutor();
        mReadExecutor = Executors.newSingleThreadExecutor();
        //处理数据入口的线程
        mDataInputThread = new HandlerThread("data_input_thread");
        mDataInputThread.start();
        mDataInputHandler = new Handler(mDataInputThread.getLooper(), new DataInputDealCenter());

        mHandlerThread = new HandlerThread("save_dig_data_thread");
        mHandlerThread.start();
        mTimerHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Clears any other queued timer message, so one flush covers everything buffered
                // so far; no listener is passed.
                mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                saveDiffDataInBuffer(null);
            }
        };

        // 先将数据库中的digParams放到内存中，方便对比,这里优先执行数据
        mTimerHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // Runs ahead of any queued timer message. It preloads every stored parameter set
                // so findAndCreateSameData can reuse existing rowids; readAllSameData returns null
                // on any error, and then the list simply starts empty.
                List<DigParamsCache> list = readAllSameData();
                if (list == null || list.size() == 0) {
                    return;
                }
                mDigParamsTempList.addAll(list);
            }
        });
    }

    /**
     * 这个方法，只要DbCache初始化完毕就可以用
     */
    void saveAllData(DataWrapper dataWrapper) {
        // checkInit never returns false; without init this call throws IllegalStateException.
        if (checkInit()) {
            // A wrapper that fails validation is logged and dropped without calling its callback.
            if (checkDataWrapper("external interface to get data", dataWrapper)) {
                Message msg = Message.obtain();
                msg.what = DataInputDealCenter.DATA_INPUT;
                msg.obj = dataWrapper;
                mDataInputHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Checks only the wrapper, its public params and its item list; the callback and the upload
     * policy may be absent. dealMethod is put in front of each log message as is.
     */
    private static boolean checkDataWrapper(String dealMethod, DataWrapper dataWrapper) {
        if (TextUtils.isEmpty(dealMethod)) {
            dealMethod = "";
        }
        if (dataWrapper == null) {
            DigLog.e(TAG, dealMethod + "dataWrapper is null");
            return false;
        }
        if (dataWrapper.mPublicData == null) {
            DigLog.e(TAG, dealMethod + "digParams in dataWrapper is null");
            return false;
        }
        if (dataWrapper.mPrivateData == null) {
            DigLog.e(TAG, dealMethod + "List<DigPostItemData> in dataWrapper is null");
            return false;
        }
        return true;
    }

    /**
     * Handles DATA_INPUT messages on data_input_thread; any other what returns false and is left
     * to the handler.
     */
    private static class DataInputDealCenter implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_INPUT: {
                    DataWrapper dataWrapper = (DataWrapper) msg.obj;
                    if (null == dataWrapper) {
                        return true;
                    }
                    try {
                        // Returns "-1" when the samedata insert failed, since
                        // SQLiteDatabase.insert returns -1 on error; then no item is buffered and
                        // the callback gets an SQLException.
                        String newId = DbCache.getInstance().findAndCreateSameData(dataWrapper.mPublicData);
                        SQLException insertFail = null;
                        if ("-1".equals(newId)) {
                            insertFail = new SQLException("insert digParams failed !");
                        } else {
                            // Each item is tagged with the shared rowid and the wrapper's upload
                            // policy; an item with an empty ssid takes the ssid of the public
                            // params.
                            for (DigPostItemData dig : dataWrapper.mPrivateData) {
                                DigPostItemDataCache cache = DigPostItemDataCache.parseDigPostItemDataToCache(dig);
                                cache.setDigParamId(newId);
                                cache.setUploadPolicy(dataWrapper.mUpLoadPolicy);
                                if (TextUtils.isEmpty(cache.getSsid())) {
                                    cache.setSsid(dataWrapper.mPublicData.getSsid());
                                }
                                // Adds the item only to the memory buffer, so success() below
                                // means buffered, not yet written to the database.
                                DbCache.getInstance().saveDiffData2Cache(cache);
                            }
                        }
                        if (dataWrapper.mCallBack != null) {
                            if (insertFail == null) {
                                // The callback runs directly on the input thread here, not through
                                // mMainHandler.
                                dataWrapper.mCallBack.success();
                            } else {
                                dataWrapper.mCallBack.error(insertFail);
                            }
                        }
                    } catch (Throwable e) {
                        // Any Throwable goes to the callback; items buffered before it was thrown
                        // stay in the buffer and are still flushed.
                        if (dataWrapper.mCallBack != null) {
                            dataWrapper.mCallBack.error(e);
                        }
                        DigLog.release_w(TAG, "DataInputDealCenter handleMessage e:" + e);
                    }
                    break;
                }
                default:
                    return false;
            }
            return true;
        }

        /**
         * Has the same value as TIMER_MESSAGE_ID, but the two go to different handlers.
         */
        static final int DATA_INPUT = 1;
    }

    /**
     * Tests only mOpenHelper, which init sets; it never returns false.
     */
    private boolean checkInit() {
        if (null != mOpenHelper) {
            return true;
        } else {
            throw new IllegalStateException("please DbCache init() first!");
        }

    }

    //region externals
    /**
     * 在内存中查找相同的digParams，有相同数据就使用以前的id，否则插入数据库并缓存到内存中。
     *
     * @param digParams 备份的参数
     * @return 相同备份参数的id
     */
    private String findAndCreateSameData(DigParams digParams) {
        // Linear scan under the list's own lock. The insert and add run outside it, but this
        // private method is called only from the input thread, so two equal parameter sets cannot
        // both miss and both insert.
        String newDigParamsId = null;
        synchronized (mDigParamsTempList) {
            for (DigParamsCache digParamsCache : mDigParamsTempList) {
                if (sDigParamsCacheComparator.compare(digParamsCache, digParams) == 0) {
                    newDigParamsId = digParamsCache.getId();
                    break;
                }
            }
        }
        if (null == newDigParamsId) {
            DigParamsCache cache = DigParamsCache.parseDigParamsToCache(digParams);
            // The long rowid becomes a string, such as "42", or "-1" on failure; a failed set is
            // not cached, so the next equal set tries the insert again.
            newDigParamsId = String.valueOf(DbCache.getInstance().saveSameData(cache));
            if (!"-1".equals(newDigParamsId)) {
                cache.setId(newDigParamsId);
                mDigParamsTempList.add(cache);
            }
        }
        return newDigParamsId;
    }

    /**
     * 单条插入备份到数据库中统一一次插入
     */
    public void saveDiffData2Cache(DigPostItemDataCache data) {
        // Null items are ignored.
        if (null == data) {
            return;
        }
        DigLog.d(TAG, "saveDiffData2Cache>>" + data);
        if (checkInit()) {
            try {
                mCacheLock.lock();
                // Batching rule: the first item in an empty buffer starts a 4000 ms timer; items 2
                // to 19 add nothing to it; the 20th cancels the timer and flushes at once. After a
                // flush clears the buffer, the next item starts a new timer.
                mCacheBuffer.add(data);
                if (mCacheBuffer.size() == 1) {
                    // 第1条数据加入时启动4秒定时
                    mTimerHandler.sendEmptyMessageDelayed(TIMER_MESSAGE_ID, TIME_CHECK_BUFFER);
                } else if (mCacheBuffer.size() >= MAX_BUFFER_COUNT) {
                    mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                    saveDiffDataInBuffer(null);
                }
            } finally {
                mCacheLock.unlock();
            }
        }
    }
    //endregion

    //region read

    /**
     * 查询数据库里的差异数据，最多取200条，按paramsid、ssid排序
     *
     * @param upLoadPolicy 当前上传的环境
     * @return 数据库中差异的digParams部分relation相同的
     */
    public Observable<WrapObject> readAllData(final int upLoadPolicy) {
        // just() captures the instance when the Observable is built; all later steps run at
        // subscription on mReadExecutor. When no rows exist, the filter drops the empty list and
        // the stream completes without items.
        return Observable.just(DbCache.getInstance())
                .map(new Func1<DbCache, List<DigPostItemDataCache>>() {
                    @Override
                    public List<DigPostItemDataCache> call(DbCache cache) {
                        return cache.readAllDiffData(upLoadPolicy);
                    }
                })
                .filter(new Func1<List<DigPostItemDataCache>, Boolean>() {
                    @Override
                    public Boolean call(List<DigPostItemDataCache> digPostItems) {
                        return !(digPostItems == null || digPostItems.size() <= 0);
                    }
                })
                .map(new Func1<List<DigPostItemDataCache>, Map<String, List<DigPostItemDataCache>>>() {
                    @Override
                    public Map<String, List<DigPostItemDataCache>> call(List<DigPostItemDataCache> diffDataDBList) {
                        // 数据库取出来的差异的digParams部分，这里按digParamsId分组，因为数据库读出来digParam是有序的
                        int startIndex = 0;
                        // Splits the list into runs of the same param id, which works because
                        // readAllDiffData orders by paramsid. With ids [1,1,2,2,2,3] the boundary
                        // at fi=1 stores "1"->[0,2) and the one at fi=4 stores "2"->[2,5); after
                        // the loop "3"->[5,6). A one-row list skips the loop and gives one group.
                        int fi = 0, li = diffDataDBList.size() - 1;
                        // A HashMap, so groups come out in no fixed order, not in param id order;
                        // the values are subList views of the read list.
                        Map<String, List<DigPostItemDataCache>> dataMap = new HashMap<>();
                        for (; fi < li; fi++) {
                            String first = diffDataDBList.get(fi).getDigParamId();
                            String last = diffDataDBList.get(fi + 1).getDigParamId();
                            if (!first.equals(last)) {
                                dataMap.put(diffDataDBList.get(startIndex).getDigParamId(), diffDataDBList.subList(startIndex, fi + 1));
                                startIndex = fi + 1;
                            }
                        }
                        dataMap.put(diffDataDBList.get(startIndex).getDigParamId(), diffDataDBList.subList(startIndex, diffDataDBList.size()));
                        return dataMap;
                    }
                })
                .flatMap(new Func1<Map<String, List<DigPostItemDataCache>>, Observable<Map.Entry<String, List<DigPostItemDataCache>>>>() {
                    @Override
                    public Observable<Map.Entry<String, List<DigPostItemDataCache>>> call(Map<String, List<DigPostItemDataCache>> stringListMap) {
                        // Emits each param id group separately, so the next step handles one
                        // samedata row at a time.
                        return Observable.from(stringListMap.entrySet());
                    }
                })
                .flatMap(new Func1<Map.Entry<String, List<DigPostItemDataCache>>, Observable<WrapObject>>() {
                    @Override
                    public Observable<WrapObject> call(Map.Entry<String, List<DigPostItemDataCache>> entry) {
                        // Loads the group's parameter row, then splits the group into runs of
                        // equal ssid (TextUtils.equals, so null ssids group together). Ssids
                        // [a,a,b] give two WrapObjects, [a,a] and [b], both pointing at the same
                        // paramsCache.
                        String key = entry.getKey();
                        DigParamsCache paramsCache = getInstance().readSameDataById(key);
                        List<DigPostItemDataCache> value = entry.getValue();
                        List<WrapObject> wrapObjectList = new LinkedList<>();
                        WrapObject wrapObject = new WrapObject();
                        wrapObject.mParamsCache = paramsCache;
                        int first = 0, last = 0;
                        for (; last < value.size() - 1; last++) {
                            String lF = value.get(last).getSsid();
                            String lL = value.get(last + 1).getSsid();
                            if (!TextUtils.equals(lF, lL)) {
                                wrapObject.mPostItemDataCacheList = value.subList(first, last + 1);
                                wrapObjectList.add(wrapObject);
                                wrapObject = new WrapObject();
                                wrapObject.mParamsCache = paramsCache;
                                first = last + 1;
                            }
                        }
                        wrapObject.mPostItemDataCacheList = value.subList(first, value.size());
                        wrapObjectList.add(wrapObject);
                        DigLog.release_d(TAG, "readAllData >> wrapObjectList:" + wrapObjectList.size());
                        return Observable.from(wrapObjectList);
                    }
                })
                .subscribeOn(Schedulers.from(mReadExecutor));
    }

    /**
     * 查询数据库里的差异数据，最多取200条，按paramsid、ssid排序
     *
     * @param upLoadPolicy 当前上传的环境
     * @return 数据库中差异的digParams部分relation相同的
     */
    public List<WrapObject> syncReadAllData(final int upLoadPolicy) {
        // Same grouping as readAllData but on the caller's thread; it returns null, not an empty
        // list, when there are no rows, and all groups go into one flat list.
        DigLog.release_d(TAG, "readAllData >>");
        List<DigPostItemDataCache> diffDataDBList = DbCache.getInstance().readAllDiffData(upLoadPolicy);
        if (null == diffDataDBList || diffDataDBList.isEmpty()) {
            return null;
        }
        // 数据库取出来的差异的digParams部分，这里按digParamsId分组，因为数据库读出来digParam是有序的
        int startIndex = 0;
        int fi = 0, li = diffDataDBList.size() - 1;
        Map<String, List<DigPostItemDataCache>> dataMap = new HashMap<>();
        for (; fi < li; fi++) {
            String first = diffDataDBList.get(fi).getDigParamId();
            String last = diffDataDBList.get(fi + 1).getDigParamId();
            if (!first.equals(last)) {
                dataMap.put(diffDataDBList.get(startIndex).getDigParamId(), diffDataDBList.subList(startIndex, fi + 1));
                startIndex = fi + 1;
            }
        }
        dataMap.put(diffDataDBList.get(startIndex).getDigParamId(), diffDataDBList.subList(startIndex, diffDataDBList.size()));
        List<WrapObject> wrapObjectList = new LinkedList<>();
        for (Map.Entry<String, List<DigPostItemDataCache>> entry : dataMap.entrySet()) {
            String key = entry.getKey();
            DigParamsCache paramsCache = getInstance().readSameDataById(key);
            List<DigPostItemDataCache> value = entry.getValue();
            WrapObject wrapObject = new WrapObject();
            wrapObject.mParamsCache = paramsCache;
            int first = 0, last = 0;
            for (; last < value.size() - 1; last++) {
                String lF = value.get(last).getSsid();
                String lL = value.get(last + 1).getSsid();
                if (!TextUtils.equals(lF, lL)) {
                    wrapObject.mPostItemDataCacheList = value.subList(first, last + 1);
                    wrapObjectList.add(wrapObject);
                    wrapObject = new WrapObject();
                    wrapObject.mParamsCache = paramsCache;
                    first = last + 1;
                }
            }
            wrapObject.mPostItemDataCacheList = value.subList(first, value.size());
            wrapObjectList.add(wrapObject);
        }
        DigLog.release_d(TAG, "readAllData >> wrapObjectList:" + wrapObjectList.size());
        return wrapObjectList;
    }
    //endregion

    //region inner save

    /**
     * 把最新的缓存数据统一插入到数据库
     */
    public void saveDiffDataInBuffer(final SaveDiffDataListener listener) {
        // Hands the flush to DigExecutorManager. saveDiffData catches its own exceptions, so the
        // listener's onSaveDataSuccess runs after every flush attempt and onSaveDataError is never
        // called from here.
        if (checkInit()) {
            DigExecutorManager.getInstance().processEvent(new Runnable() {
                @Override
                public void run() {
                    syncSaveDiffDataInBuffer();
                    if (listener != null) {
                        listener.onSaveDataSuccess();
                    }
                }
            }, false);
        }
    }

    interface SaveDiffDataListener {
        void onSaveDataSuccess();

        void onSaveDataError();
    }

    /**
     * Holds the lock across the write and the clear, so items added meanwhile wait and are not
     * cleared before they are written. The buffer is cleared even when saveDiffData caught an
     * error.
     */
    public void syncSaveDiffDataInBuffer() {
        try {
            mCacheLock.lock();
            saveDiffData(mCacheBuffer);
            mCacheBuffer.clear();
        } finally {
            mCacheLock.unlock();
        }
    }

    /**
     * Writes the batch in one transaction, so it is committed once instead of once per row. On
     * SQLiteFullException every diffdata row is deleted to free space; other errors are only
     * logged.
     */
    private void saveDiffData(List<DigPostItemDataCache> list) {
        if ((list == null) || (list.size() == 0)) {
            return;
        }
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (DigPostItemDataCache data : list) {
                    ContentValues values = DbHelper.getDiffDataContentValues(data);
                    DigLog.d(TAG, "saveDiffData2DB>>insert: " + values);
                    db.insert("diffdata", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                // endTransaction always runs. If an insert throws, the transaction is ended
                // before control reaches the catch blocks below.
                db.endTransaction();
            }
        } catch (SQLiteFullException e) {
            DigLog.release_w(TAG, "saveDiffData to db failed for sqlite full,start to delete old data...");
            deleteWhenDBFull("diffdata");
        } catch (Throwable e) {
            DigLog.release_w(TAG, "saveDiffData exception:" + e);
        }
    }
    //endregion

    //region samedata
    private DigParamsCache readSameDataById(String id) {
        // Selects rows by rowid and returns the first match.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor cursor;
        String selectSQL = "rowid=?";
        String[] selectArgs = new String[]{id};
        // rowid is requested explicitly because "*" does not include it in SQLite unless the table
        // declares an INTEGER PRIMARY KEY alias; the returned objects carry it as their id.
        cursor = db.query("samedata", new String[]{"rowid", "*"}, selectSQL, selectArgs, null, null, null);
        List<DigParamsCache> list = assembleSameData(cursor);
        return list.get(0);
    }

    /**
     * Every error gives null; init's startup task treats null and empty alike.
     */
    private List<DigParamsCache> readAllSameData() {
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            Cursor cursor = db.query("samedata", new String[]{"rowid", "*"}, null, null, null, null, null);
            return assembleSameData(cursor);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 将digParams插入数据库，返回rowid
     */
    private long saveSameData(DigParamsCache data) {
        // Returns the new rowid or -1 from SQLiteDatabase.insert; findAndCreateSameData turns it
        // into the param id string.
        if (checkInit()) {
            ContentValues values = DbHelper.getSameDataContentValues(data);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            return db.insert("samedata", null, values);
        } else {
            return -1;
        }
    }

    /**
     * Closes the cursor after reading; a null cursor gives null instead of an empty list.
     */
    private static List<DigParamsCache> assembleSameData(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        List<DigParamsCache> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(DbHelper.getSameDataObject(cursor));
        }
        cursor.close();
        return list;
    }
    //endregion

    //region diffdata
    public synchronized List<DigPostItemDataCache> readAllDiffData(int upLoadPolicy) {
        // Policy 1 is tagged in the log as the release environment.
        DigLog.release_d(TAG, "readAllDiffData >> upLoadPolicy:" + upLoadPolicy + (1 == upLoadPolicy ? "(release env)" : ""));
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        String fields = "uploadpolicy=?";
        String[] fieldValues = new String[]{String.valueOf(upLoadPolicy)};
        Cursor cursor = db.query("diffdata", new String[]{"rowid", "*"}, fields, fieldValues, null, null,
                "paramsid,ssid", String.valueOf(200));
        List<DigPostItemDataCache> result = assembleDiffData(cursor);
        DigLog.release_d(TAG, "readAllDiffData >> result:" + (result == null ? "" : result.size()));
        return result;
    }

    /**
     * Always returns a non-null list, empty when no row matches, and closes the cursor.
     */
    private static List<DigPostItemDataCache> assembleDiffData(Cursor cursor) {
        List<DigPostItemDataCache> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(DbHelper.getDiffDataObject(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes one parameter row by rowid; diffdata rows that refer to it are left as they are.
     */
    public void deleteSameDataById(String id) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete("samedata", "rowid=?", new String[]{id});
    }

    /**
     * Deletes one item row by rowid.
     */
    public void deleteDiffDataById(String id) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete("diffdata", "rowid=?", new String[]{id});
    }

    /**
     * 删除数据库，根据id删除数据
     *
     * @param ids 要删除的rowid
     * @return 删除的数目，失败返回-1
     */
    public int deleteDiffDataByIds(String[] ids) {
        // Builds one placeholder per id: three ids give "rowid in(?, ?, ?)", bound to ids in
        // order. Returns the deleted count, or -1 for null input, a null database or a full disk;
        // the full-disk case also clears the whole diffdata table.
        if (ids == null) {
            return -1;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db == null) {
            return -1;
        }
        StringBuilder bul = new StringBuilder();
        bul.append("(");
        for (int i = 0; i < ids.length - 1; i++) {
            bul.append("?");
            bul.append(", ");
        }
        bul.append("?");
        bul.append(")");
        try {
            return db.delete("diffdata", "rowid in" + bul.toString(), ids);
        } catch (SQLiteFullException e) {
            DigLog.w(TAG, "delete db failed for sqlite full,start to delete old data...");
            deleteWhenDBFull("diffdata");
            return -1;
        }
    }

    /**
     * A null where clause deletes every row of the table; the count is returned, or 0 when the
     * delete fails.
     */
    private int deleteWhenDBFull(String tableName) {
        int result = 0;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            if (db != null) {
                result = db.delete(tableName, null, null);
            }
        } catch (Throwable e) {
            DigLog.w(TAG, "delete when db full failed,e:" + e.toString());
        }
        return result;
    }
    //endregion

    class WrapObject {
        /**
         * One upload unit: a parameter row plus a run of items sharing its param id and ssid; the
         * list is a subList view of the read list.
         */
        DigParamsCache mParamsCache;
        List<DigPostItemDataCache> mPostItemDataCacheList;
    }

    /**
     * Runs on the main thread; a callback with neither status code is ignored, and other what
     * values return false so the Handler's own handleMessage gets them.
     */
    private static class MainHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CALL_BACK: {
                    CallBackData data = (CallBackData) msg.obj;
                    if (data.callback != null) {
                        if (data.status == CALL_BACK_FAIL) {
                            data.callback.error(data.error);
                        } else if (data.status == CALL_BACK_SUCCEED) {
                            data.callback.success();
                        }
                    }
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        }
    }
}
