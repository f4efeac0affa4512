/*
 * Keeps a list of module descriptors (ModuleItem), stores it as a serialized meta file in a
 * per-environment work directory, downloads module files over OkHttp into a modules subdirectory,
 * and passes their bytes to DynamicManager.loadBinSync. init must run first; it calls
 * resetWorkDir, which on a single-thread work executor reads the cached meta, then fetches the
 * network meta, reconciles files on disk and rewrites the cache. Load requests run on a separate
 * single-thread load executor and wait on a latch that the work task releases once the cached meta
 * has been applied. Results reach IActEnd callbacks on the main thread, and mModuleItems is shared
 * by both executors and caller threads.
 */
package com.bk.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bk.dynamic.bean.ModelOneResponse;
import com.bk.dynamic.bean.ModelsAllResponse;
import com.bk.dynamic.bean.ModuleItem;
import com.bk.dynamic.core.IActEnd;
import com.bk.dynamic.core.ModuleMissException;
import com.bk.dynamic.util.IOUtil;
import com.bk.dynamic.util.JsonUtil;
import com.bk.dynamic.util.LL;
import com.bk.dynamic.util.SdkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * All state lives in one instance reached through getInstance, and the private constructor
 * prevents any other instance.
 */
public class DynamicDownloadManager {
    private static final String MODULE_DIR = "modules";
    private static final String WORK_DIR = "dymodules";
    private static final String META_FILE = "meta.json";
    private static final String TAG = "DynamicDownloadManager";
    /**
     * Buffer size for both the file read in loadFile and the network copy in downloadFile.
     */
    private static final int BYTE_SIZE = 2048;

    /**
     * Seconds a load task waits on mItemsLodeLock; the await result is ignored, so after a timeout
     * the load goes on with whatever mModuleItems holds.
     */
    public static final int INIT_TIMEOUT = 5;

    private Context mContext;
    private File mModuleDir;
    private File mWorkDir;
    private File mMetaFile;
    /**
     * Copy-on-write lets getModuleItemByName iterate while the work thread clears or adds items,
     * without a ConcurrentModificationException.
     */
    private final List<ModuleItem> mModuleItems = new CopyOnWriteArrayList<>();
    /**
     * Work tasks (reset, clear, update) run one at a time in submit order, so file reconciliation
     * and cache writes never overlap each other.
     */
    private final ExecutorService mWorkExe = Executors.newSingleThreadExecutor();
    /**
     * Loads have their own queue, so waiting on the latch never blocks the work executor that must
     * count it down.
     */
    private final ExecutorService mLoadExe = Executors.newSingleThreadExecutor();
    /**
     * Volatile so update and loadModule called from other threads see the value written by init.
     */
    private volatile boolean isInit = false;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by a fresh latch of count 1 on each resetWorkDir and counted down once the cached
     * meta step ends.
     */
    private CountDownLatch mItemsLodeLock;

    private DynamicDownloadManager() {
    }

    /**
     * Holder idiom: the instance is created when Inner is first touched, and JVM class
     * initialization makes that thread-safe.
     */
    private static class Inner {
        static DynamicDownloadManager sInstance = new DynamicDownloadManager();
    }

    public static DynamicDownloadManager getInstance() {
        return Inner.sInstance;
    }

    /**
     * Returns four labels in the order dev, test, preview, online, each as "【env】" followed by
     * Net.getHost(env).
     */
    public static String[] getNetHost() {
        return new String[]{getHostByEnv("dev"),
                getHostByEnv("test"), getHostByEnv("preview"), getHostByEnv("online")};
    }

    private static String getHostByEnv(String env) {
        return "【" + env + "】" + Net.getHost(env);
    }

    /**
     * isInit is set before resetWorkDir because resetWorkDir returns at once while it is false; a
     * null context leaves isInit false, so a later call can still initialize.
     */
    public synchronized void init(Context context) {
        if (isInit) {
            return;
        }

        if (context == null) {
            return;
        }

        isInit = true;
        mContext = context.getApplicationContext();
        resetWorkDir(false, null);
    }

    /**
     * forceBackup true keeps only the cached meta and skips the network refresh; end receives code
     * 0 on the main thread once all steps finish, whatever failed along the way.
     */
    public synchronized void resetWorkDir(final boolean forceBackup, final IActEnd end) {
        if (!isInit) {
            return;
        }
        // Cleared at once, so lookups made before the cache is read find nothing rather than items
        // from the previous directory.
        mModuleItems.clear();

        //如果是调试模式，会根据不同环境取不同的目录，防止干扰。
        String tempWorkDir = WORK_DIR;
        // For example, a debug build with env "test" uses the directory "dymodules-test", so each
        // environment keeps its own cache and files.
        if (Net.isDebug() && !TextUtils.isEmpty(Net.getEnv())) {
            tempWorkDir = tempWorkDir + "-" + Net.getEnv();
        }
        mWorkDir = mContext.getFileStreamPath(tempWorkDir);
        mMetaFile = new File(mWorkDir, META_FILE);
        mModuleDir = new File(mWorkDir, MODULE_DIR);
        mItemsLodeLock = new CountDownLatch(1);
        mWorkExe.execute(new Runnable() {
            @Override
            public void run() {
                List<ModuleItem> cached = null;
                try {
                    IOUtil.mkdirs(mWorkDir);
                    // Cache read and file reconciliation run first so waiting loads can use cached
                    // items before the slower network request.
                    cached = readCacheMeta(mMetaFile);
                    updateInner(cached, end);
                } catch (Exception e) {
                    LL.d(TAG, e.getMessage());
                } finally {
                    // Counted down in finally, so waiting loads are released even if reading the
                    // cache throws; the network step that follows is not awaited.
                    mItemsLodeLock.countDown();
                }

                List<ModuleItem> items = null;
                if (!forceBackup) {
                    items = readNetMeta();
                    try {
                        updateInner(items, end);
                    } catch (Exception e) {
                        LL.d(TAG, e.getMessage());
                    }
                    // Written even when the network step fails; updateInner then leaves the list
                    // as the cache step built it, so the same items are written back.
                    writeCacheMeta(mModuleItems, mMetaFile);
                }

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (end == null) {
                            return;
                        }
                        end.onDone(0, null);
                    }
                });
            }
        });
    }


    /**
     * The list is emptied on the caller thread immediately, while the meta file and module
     * directory are removed later on the work executor, after any work task already queued.
     */
    public void clear(IActEnd end) {
        mModuleItems.clear();
        mWorkExe.execute(new Runnable() {
            @Override
            public void run() {
                IOUtil.deleteSingleFile(mMetaFile);
                IOUtil.deleteDir(mModuleDir);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (end == null) {
                            return;
                        }
                        end.onDone(0, null);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds mModuleItems from the given list, downloads missing files, removes files no longer
     * listed and rewrites the cache; end is only called for entries that are not ModuleItem.
     */
    public void update(final List<ModuleItem> list, final IActEnd<ModuleItem> end) {
        if (!isInit) {
            LL.d(TAG, "please call init first.");
            return;
        }

        mWorkExe.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    updateInner(list, end);
                } catch (Exception e) {
                    LL.d(TAG, e.getMessage());
                }
                writeCacheMeta(mModuleItems, mMetaFile);
            }
        });

    }

    /**
     * Delegates with a null item, so the descriptor is always looked up locally or fetched from
     * the network.
     */
    public void loadModule(String name, String id, IActEnd<ModuleItem> end) {
        loadModule(name, id, null, end);
    }

    /**
     * 加载多个模版
     */
    public void loadModules(Set<String> ids, IActEnd<ModuleItem> callback){
        // This error is delivered directly on the caller thread, unlike later results, which go
        // through backCallback.
        if (!isInit) {
            LL.d(TAG, "please call init first.");
            callback.onDone(DownloadErrorCode.INIT_ERROR, null);
            return;
        }

        // Ids are handled one after another; the first failure reports its code and stops the
        // loop, and only when every id loads does the callback get code 0 with a null item.
        mLoadExe.execute(new Runnable() {
            @Override
            public void run() {

                //先看看资源是不是初始化了
                try {
                    // Waits only while the current latch is still open, so loads issued after
                    // initialization start at once.
                    if (mItemsLodeLock != null && mItemsLodeLock.getCount() > 0) {
                        mItemsLodeLock.await(INIT_TIMEOUT, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    LL.d(TAG, e.getMessage());
                    backCallback(callback, DownloadErrorCode.INIT_ERROR_TIMEOUT, null);
                    return;
                }

                //需要加载的模块
                ModuleItem targetItem;
                // An empty set reaches the final callback straight away with code 0.
                for (String id : ids) {
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    // Matches either a name or an id, so the set may hold either.
                    targetItem = getModuleItemByName(id);
                    //本地没有，那就从网上获取
                    if(targetItem == null){
                        //按名称获取模版信息
                        try {
                            // The id is passed as the name argument, so getModuleItemFromNet makes
                            // the by-name request.
                            targetItem = getModuleItemFromNet(id, null);
                            if (targetItem == null) {
                                backCallback(callback, DownloadErrorCode.NET_ERROR, null);
                                return;
                            }
                        } catch (ModuleMissException e) {
                            backCallback(callback, DownloadErrorCode.MODULE_MISS, null);
                            return;
                        }

                        //更新数据到metalist里
                        if (targetItem instanceof ModuleItem) {
                            mModuleItems.add(targetItem);
                        }

                        // A disabled item has already been added to the list, but the cache is not
                        // rewritten for it.
                        if (!targetItem.isEnabled) {
                            backCallback(callback, DownloadErrorCode.SDK_MISS_MATCH, null);
                            return;
                        }
                        writeCacheMeta(mModuleItems, mMetaFile);
                    }

                    //找到模版字段
                    if (!targetItem.isEnabled) {
                        backCallback(callback, DownloadErrorCode.SDK_MISS_MATCH, targetItem);
                        return;
                    }
                    // The local file name comes from the item's fileName, which the lookup or
                    // network step fills from SdkUtil.getFilaName.
                    File targetFile = new File(mModuleDir, targetItem.fileName);

                    if (!targetFile.exists()) {
                        LL.d(TAG, "下载文件");
                        //本地没有就下载
                        targetFile = downloadFile(targetItem, mModuleDir);
                    } else {
                        //本地有就命中缓存
                        LL.d(TAG, "命中缓存:", targetFile.getName());
                    }

                    // downloadFile returns null for an empty url or a failed HTTP status, and the
                    // exists check also covers a copy or rename that did not finish.
                    if (targetFile == null || !targetFile.exists()) {
                        backCallback(callback, DownloadErrorCode.FILE_MISS, targetItem);
                        return;
                    }

                    //加载失败则返回结果
                    boolean success = loadFile(targetItem, targetFile, callback);
                    // A failed load stops the remaining ids; a partly loaded set is reported only
                    // by this error code.
                    if (!success) {
                        backCallback(callback, DownloadErrorCode.SDK_LOAD_ERROR, targetItem);
                        return;
                    }
                }
                backCallback(callback, 0, null);
            }
        });
    }

    /**
     * A non-null item skips lookup; otherwise id is preferred over name, for example name "a" with
     * id "7" looks up "7".
     */
    public void loadModule(String name, String id, final ModuleItem item,
            final IActEnd<ModuleItem> callback) {
        if (!isInit) {
            LL.d(TAG, "please call init first.");
            callback.onDone(DownloadErrorCode.INIT_ERROR, null);
            return;
        }

        mLoadExe.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mItemsLodeLock != null && mItemsLodeLock.getCount() > 0) {
                        mItemsLodeLock.await(INIT_TIMEOUT, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    LL.d(TAG, e.getMessage());
                    backCallback(callback, DownloadErrorCode.INIT_ERROR_TIMEOUT, null);
                    return;
                }

                //找到metalist里面的模版信息
                String targetName = TextUtils.isEmpty(id) ? name : id;
                // A caller-supplied item is used as is, without the SDK check getModuleItemByName
                // applies.
                ModuleItem targetItem = item;
                if (targetItem == null) {
                    targetItem = getModuleItemByName(targetName);
                }
                //找不到就去网上拿
                if(targetItem == null){
                    //通过名称或id来获取模版信息
                    try {
                        // When name is non-empty the by-name request is used even if id is also
                        // set.
                        targetItem = getModuleItemFromNet(name, id);
                        if (targetItem == null) {
                            // targetItem is null here, so the callback gets no item.
                            backCallback(callback, DownloadErrorCode.NET_ERROR, targetItem);
                            return;
                        }
                    } catch (ModuleMissException e) {
                        backCallback(callback, DownloadErrorCode.MODULE_MISS, targetItem);
                        return;
                    }

                    //更新数据到metalist里
                    if (targetItem instanceof ModuleItem) {
                        mModuleItems.add(targetItem);
                    }

                    if (!targetItem.isEnabled) {
                        backCallback(callback, DownloadErrorCode.SDK_MISS_MATCH, null);
                        return;
                    }
                    writeCacheMeta(mModuleItems, mMetaFile);
                }

                //找到模版字段
                if (!targetItem.isEnabled) {
                    backCallback(callback, DownloadErrorCode.SDK_MISS_MATCH, targetItem);
                    return;
                }
                File targetFile = new File(mModuleDir, targetItem.fileName);

                if (!targetFile.exists()) {
                    LL.d(TAG, "下载文件");
                    //本地没有就下载
                    targetFile = downloadFile(targetItem, mModuleDir);
                } else {
                    //本地有就命中缓存
                    LL.d(TAG, "命中缓存:", targetFile.getName());
                }

                if (targetFile == null || !targetFile.exists()) {
                    backCallback(callback, DownloadErrorCode.FILE_MISS, targetItem);
                    return;
                }

                //加载成功与否，返回结果
                boolean success = loadFile(targetItem, targetFile, callback);
                // Unlike loadModules, success returns the loaded item with code 0.
                if (success) {
                    backCallback(callback, 0, targetItem);
                } else {
                    backCallback(callback, DownloadErrorCode.SDK_LOAD_ERROR, targetItem);
                }
            }
        });
    }

    /**
     * These getters return "" until resetWorkDir has set the paths.
     */
    public String getWorkDir() {
        if (mWorkDir == null) {
            return "";
        }
        return mWorkDir.getAbsolutePath();
    }

    public String getMetaFile() {
        if (mMetaFile == null) {
            return "";
        }
        return mMetaFile.getAbsolutePath();
    }

    public String getModuleDir() {
        if (mModuleDir == null) {
            return "";
        }
        return mModuleDir.getAbsolutePath();
    }

    /**
     * 按名称或id从网上获取模版信息。
     * 请求失败返回null，请求成功但没有可用模版时抛出ModuleMissException。
     */
    private ModuleItem getModuleItemFromNet(String name, String id) throws ModuleMissException {
        // moduleMiss starts true and is cleared only when the response itself is unusable, so a
        // bad response returns null (NET_ERROR to callers) while a valid response without a usable
        // module throws ModuleMissException (MODULE_MISS).
        ModuleItem moduleItem = null;
        boolean moduleMiss = true;
        //若知道模版名称则优先按名称进行读取
        if (!TextUtils.isEmpty(name)) {
            ModelOneResponse response = NetHelper.getInstance()
                    .get(Net.getByName(name), ModelOneResponse.class);
            // For example, errno "0" with data whose minimum SDK check fails throws MODULE_MISS,
            // while errno "1" returns null.
            if (response != null && "0".equals(response.errno) && response.data != null) {
                if (SdkUtil.isMinSdkAvailable(response.data)) {
                    moduleItem = response.data;
                    moduleItem.isEnabled = true;
                    moduleItem.fileName = SdkUtil.getFilaName(moduleItem);
                    return moduleItem;
                }
            } else {
                moduleMiss = false;
            }
        } else {
            ModelsAllResponse response = NetHelper.getInstance()
                    .get(Net.getAllUrl(), ModelsAllResponse.class);
            // This path checks no errno; a non-empty list is enough to search it.
            if (response != null && response.data != null && response.data.list != null
                    && response.data.list.size() > 0) {
                List<ModuleItem> list = response.data.list;
                // Returns the first item whose id matches, enabled or not; with no match the loop
                // ends and the exception is thrown.
                for (Object obj : list) {
                    if (!(obj instanceof ModuleItem)) {
                        continue;
                    }
                    moduleItem = ((ModuleItem) obj);
                    if (TextUtils.equals(moduleItem.id, id)) {
                        moduleItem.isEnabled = SdkUtil.isMinSdkAvailable(moduleItem);
                        moduleItem.fileName = SdkUtil.getFilaName(moduleItem);
                        return moduleItem;
                    }
                }
            } else {
                moduleMiss = false;
            }
        }

        if (moduleMiss) {
            throw new ModuleMissException();
        }
        return null;
    }

    /**
     * 读取文件内容并交给DynamicManager加载。
     *
     * @param file load的file
     * @return 成功还是失败
     */
    private boolean loadFile(ModuleItem item, File file, IActEnd<ModuleItem> callback) {
        // Reads the whole file into memory and loads it by its fileName; returns false on any
        // exception.
        FileInputStream inputStream = null;
        ByteArrayOutputStream os = null;
        try {
            inputStream = new FileInputStream(file);
            os = new ByteArrayOutputStream();
            // An empty file is deleted so the next load downloads it again, and this load reports
            // SDK_LOAD_ERROR.
            if (inputStream.available() <= 0) {
                IOUtil.deleteSingleFile(file);
                return false;
            }
            byte[] b = new byte[BYTE_SIZE];
            int n;
            while ((n = inputStream.read(b)) != -1) {
                os.write(b, 0, n);
            }
            os.flush();
            DynamicManager.getInstance().loadBinSync(item.fileName, os.toByteArray(), true);
            return true;
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
            return false;
        } finally {
            IOUtil.close(inputStream, os);
        }
    }

    /**
     * 找到最新版本，如果没有可用的，就返回最后一个sdk机型不匹配的版本
     */
    public ModuleItem getModuleItemByName(String name) {
        // exite records whether an SDK-available match was seen; the newest available version
        // wins, and with none available the last unavailable match is returned, marked disabled.
        ModuleItem result = null;
        boolean exite = false;
        for (Object object : mModuleItems) {

            if (object instanceof ModuleItem) {
                ModuleItem item = (ModuleItem) object;
                if (item != null
                        && (name.equals(item.name) || name.equals(item.id))
                ) {
                    // For example, matches v1 available, v3 unavailable, v2 available: v1 is
                    // taken, v3 is skipped because exite is true, and v2 replaces v1 since 1 < 2.
                    if (SdkUtil.isMinSdkAvailable(item)) {
                        if (TextUtils.isEmpty(item.fileName)) {
                            item.fileName = SdkUtil.getFilaName(item);
                        }
                        item.isEnabled = true;
                        if (result == null || !exite) {
                            result = item;
                        } else if (result.version < item.version) {
                            result = item;
                        }
                        exite = true;
                    } else if (!exite) {
                        item.isEnabled = false;
                        result = item;
                    }
                }
            }

        }
        return result;
    }

    /**
     * A null callback is ignored; on the main thread it runs inline, otherwise it is posted to the
     * main looper.
     */
    private void backCallback(final IActEnd<ModuleItem> callback,
            final int code, final ModuleItem item) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onDone(code, item);
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDone(code, item);
            }
        });
    }

    /**
     * A null or empty list leaves mModuleItems untouched; otherwise the list is rebuilt, and
     * missing files are downloaded one by one on the calling thread.
     */
    private void updateInner(List<ModuleItem> list, IActEnd<ModuleItem> end) {
        if (list == null || list.size() == 0) {
            return;
        }
        mModuleItems.clear();
        Set<String> set = new HashSet<>();
        Object object = null;
        ModuleItem item = null;
        for (int i = 0, size = list.size(); i < size; i++) {
            object = list.get(i);
            // Entries of another type can still appear here because the list comes from
            // deserialization or JSON, so each is reported as NET_ERROR with its JSON in memo.
            if (!(object instanceof ModuleItem)) {
                item = new ModuleItem();
                item.memo = JsonUtil.toJson(object);
                backCallback(end, DownloadErrorCode.NET_ERROR, item);
            } else {
                item = (ModuleItem) object;

                mModuleItems.add(item);
                // Unavailable items stay in the list but are neither downloaded nor added to set,
                // so their files are removed below.
                if (!SdkUtil.isMinSdkAvailable(item)) {
                    continue;
                }
                item.isEnabled = true;
                String filename = SdkUtil.getFilaName(item);
                set.add(filename);
                item.fileName = filename;
                File file = new File(mModuleDir, item.fileName);
                // A zero-length file counts as missing and is downloaded again.
                if (!file.exists() || file.length() <= 0) {
                    IOUtil.deleteSingleFile(file);
                    downloadFile(item, mModuleDir);
                }
            }


        }
        // Every file not named in set is deleted, including leftover .tmp files, except those that
        // cannot be read or written; listFiles gives null when the directory does not exist.
        File[] files = mModuleDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (file == null || set.contains(file.getName())
                    || !file.exists() || !file.canRead() || !file.canWrite()) {
                continue;
            }
            IOUtil.deleteSingleFile(file);
        }
    }

    /**
     * Blocks on the OkHttp call, so it must run on an executor thread; returns the target File
     * even if the copy failed, leaving callers to check exists.
     */
    private File downloadFile(ModuleItem item, File dir) {
        if (TextUtils.isEmpty(item.url)) {
            return null;
        }
        IOUtil.mkdirs(dir);
        if (TextUtils.isEmpty(item.fileName)) {
            item.fileName = SdkUtil.getFilaName(item);
        }
        try {
            Request build = new Request.Builder().url(item.url).build();
            Response response = mOkHttpClient.newCall(build).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            byte[] b = new byte[BYTE_SIZE];
            int n = 0;
            // The download goes to a file named by the current millisecond and is renamed to
            // fileName only after the copy finishes.
            File tmp = new File(dir, System.currentTimeMillis() + ".tmp");
            InputStream is = null;
            FileOutputStream os = null;
            try {
                is = response.body().byteStream();
                os = new FileOutputStream(tmp);
                while ((n = is.read(b)) != -1) {
                    os.write(b, 0, n);
                }
                os.flush();
                IOUtil.rename(tmp, item.fileName);
            } catch (Exception e) {
                LL.d(TAG, e.getMessage());
            } finally {
                IOUtil.close(is, os);
            }
            return new File(dir, item.fileName);
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Returns the list only for errno "0" with data; otherwise null, and in debug mode errmsg and
     * request_id are passed to LL.d.
     */
    private List<ModuleItem> readNetMeta() {
        try {
            ModelsAllResponse response = NetHelper.getInstance()
                    .get(Net.getAllUrl(), ModelsAllResponse.class);
            if (response != null && "0".equals(response.errno)
                    && response.data != null) {
                return response.data.list;
            } else if (response != null && DynamicManager.getInstance().isDebug()) {
                LL.d(TAG, "failed,msg=" + response.errmsg + ",rid=" + response.request_id);
            }
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Any read or cast failure returns null, which updateInner treats as no cache.
     */
    private List<ModuleItem> readCacheMeta(File metaFile) {
        if (!metaFile.exists()) {
            return null;
        }
        try {
            return (List<ModuleItem>) IOUtil.readSerilizableObj(metaFile);
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Writes the whole list; a failure is passed to LL.d and otherwise ignored.
     */
    private void writeCacheMeta(List<ModuleItem> list, File metaFile) {
        try {
            IOUtil.writeSerilizableObj(list, metaFile);
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
        }
    }

    /**
     * An annotation type used here only to hold int codes: callbacks get 0 for success and one of
     * these negative values for failure.
     */
    public @interface DownloadErrorCode {
        int INIT_ERROR = -1; //初始化未完成
        int MODULE_MISS = -2;//线上找不到可用模版
        int FILE_MISS = -3;//模版文件丢失
        int CONTENT_MISS = -4;
        int MODULE_SIGN_ERROR = -5;
        int SDK_LOAD_ERROR = -6;//调用sdk的加载方法失败
        int SDK_MISS_MATCH = -7;
        int INIT_ERROR_TIMEOUT = -8;//初始化超时未完成
        int NET_ERROR = -9;//网络错误
    }
}
