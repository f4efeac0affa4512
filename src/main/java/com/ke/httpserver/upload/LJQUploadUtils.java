/*
 * Collects app tracking data and uploads it: callers pass JSON strings, which are stored as
 * LJQDBBean rows through LJQDbUtils, and upload work is handed to an LJQUploadManager as Runnables
 * or type names via processEvent. init builds one process-wide instance under double-checked
 * locking. It keeps the application context and debug flag in static fields and fills a map from
 * data type to a two-entry URL list, where index 0 is the test URL and index 1 the production URL.
 * When enabled and running in the main process, init also starts monitoring, purges old rows and
 * uploads pending data. Most public methods return early, or return -1 or null, when isEnabled is
 * false. The static mAppEntryPage counter is shared by init and checkAndUploadAppStartEvent, so
 * the cold-start basic upload fires once, from whichever of the two runs second.
 */
package com.ke.httpserver.upload;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQCommonDataBean;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.bean.LJQLocationBean;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.database.LJQContentProvider;
import com.ke.httpserver.database.LJQDbUtils;
import com.ke.httpserver.event.LJQBroadcastReceiver;
import com.ke.httpserver.event.LJQPageEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App数据采集与获取上传信息的工具类
 */

public class LJQUploadUtils {

    /**
     * 获取当前的时间戳，然后减去BEFORE_DAY  便是十天前的时间戳数据
     */
    public static final long BEFORE_DAY = 10 * 24 * 3600 * 1000L;
    /**
     * Chooses the URL in fetchUrl: true picks index 0 (test) and false picks index 1 (production).
     * It is written by the constructor and by setDebugEvn, so a later setDebugEvn call switches
     * endpoints for every later fetchUrl(type).
     */
    private static boolean isDebugEvn;
    /**
     * Cold-start state: 0 means no page event yet, 1 means the first page event arrived and the
     * basic upload is pending, 2 means the upload was queued.
     */
    private static AtomicInteger mAppEntryPage = new AtomicInteger(0);
    /**
     * Built once in the constructor; every asynchronous save, purge and upload in this class goes
     * through its processEvent.
     */
    private LJQUploadManager mUploadManager;
    /**
     * Static so the static helpers (isMainProcess, getAppContext) can reach it without an
     * instance.
     */
    private static Context mContext;
    private LJQBroadcastReceiver mLJQBroadcastReceiver = null;

    /**
     * Volatile so the unsynchronized null check in init and getInstance sees a fully published
     * instance.
     */
    private static volatile LJQUploadUtils mInstance;
    /**
     * Maps a data type to [testUrl, onlineUrl]; fetchUrl relies on both positions being present.
     */
    private       Map<String, List<String>> mServerTypeMap;

    /**
     * Fixed at construction; later init calls cannot change it because they do not build a new
     * instance.
     */
    private boolean isEnabled;

    /**
     * Stores getApplicationContext() rather than the argument, so a short-lived Activity passed to
     * init is not kept alive by the static field.
     */
    private LJQUploadUtils(Context context, boolean isEnabled, boolean isDebug) {
        LJQTools.requireParamNonNull(context);
        LJQUploadUtils.mContext = context.getApplicationContext();
        this.isEnabled = isEnabled;
        LJQUploadUtils.setDebugEvn(isDebug);
        mUploadManager = LJQUploadManager.build(context);
        initServerTypeMap();

        LJQTools.setOpenLog(isDebug);
    }

    /**
     * 设置一个全局的applicationContext 便于各个模块使用context
     *
     * @param context
     */
    public static void setAppContext(Context context) {
        // Stores the given context as is and replaces the one set by init; once it is non-null,
        // getAppContext and isMainProcess work even if init has not run.
        mContext = context;
    }

    public static boolean isDebugEvn() {
        return isDebugEvn;
    }

    /**
     * 设置当前使用测试域名 还是正式域名
     *
     * @param debugEvn
     */
    public static void setDebugEvn(boolean debugEvn) {
        isDebugEvn = debugEvn;
    }

    public static Context getAppContext() {
        // Throws until either init or setAppContext has stored a context.
        if (mContext == null) {
            throw new IllegalArgumentException("Please invoke LJQUploadUtils.init(context) first!");
        }
        return mContext;
    }

    /**
     * @param isEnabled : 是否允许埋点生效(true：允许   false:不允许)
     * @Description : If this method is called and the isEnabled parameter passed is false, all config operations in
     * LJQUploadUtils will be disabled.(Eg "updateBulkDataByType 、updateRecordFlagBySid")
     */
    private void enabledStart(boolean isEnabled) {
        // When disabled, nothing starts, not even page monitoring. In a secondary process only
        // monitoring is opened, while common data, the network receiver, the purge, the pending
        // upload and the over-threshold cleanup run only in the main process. The ten-day purge is
        // queued before the pending upload.
        if (isEnabled) {
            LJQPageEventManager.getInstance(mContext).openMonitor();
            if (isMainProcess()) {
                LJQCommonDataHelper.getInstance().initCommonData();
                registerNetworkBroadcast();
                deleteDbDataBeforeTenDay();
                uploadLJQData();//冷启动上报一次本地存储的跟数据库打包数据
                LJQDbUtils.asyncClearOverMaxThresholdData();
            }
        }
    }

    /**
     * Each list holds the test URL at index 0 and the production URL at index 1, which is the
     * layout fetchUrl expects.
     */
    private void initServerTypeMap() {
        if (mServerTypeMap == null) {
            mServerTypeMap = new HashMap<>();
        }

        //1 基本信息
        //2 埋点信息|自定义事件
        List<String> basicUrlList = new ArrayList<>(2);
        basicUrlList.add("http://staging.collector.example/t.gif");
        basicUrlList.add("https://collector.example/appsdk.gif");
        // crash and basic share one list object; updateUrl puts a new list instead of editing the
        // old one, so changing one of these types leaves the other untouched.
        mServerTypeMap.put("crash", basicUrlList);
        mServerTypeMap.put("basic", basicUrlList);

        //3 anr信息
        List<String> anrUrlList = new ArrayList<>(2);
        anrUrlList.add("http://staging.collector.example/panr.gif");
        anrUrlList.add("https://collector.example/panr.gif");
        mServerTypeMap.put("anr", anrUrlList);

        //4 网络埋点
        List<String> netStatsUrlList = new ArrayList<>(2);
        netStatsUrlList.add("http://staging.collector.example/apm.gif");
        netStatsUrlList.add("https://collector.example/apm.gif");
        mServerTypeMap.put("netstats", netStatsUrlList);

        //5 自定义上报
        List<String> customReporterUrlList = new ArrayList<>(2);
        customReporterUrlList.add("http://staging.collector.example/poc.gif");

        customReporterUrlList.add("https://collector.example/poc.gif");
        mServerTypeMap.put("custom_reporter", customReporterUrlList);

        //6 flutter自定义上报
        List<String> flutterCustomReporterUrlList = new ArrayList<>(2);
        flutterCustomReporterUrlList.add("http://staging.collector.example/preport-flutter.gif");
        flutterCustomReporterUrlList.add("https://collector.example/preport-flutter.gif");
        mServerTypeMap.put("flutter_error_reporter", flutterCustomReporterUrlList);

        //7 自定义事件
        List<String> customEventUrlList = new ArrayList<>(2);
        customEventUrlList.add("http://staging.collector.example/pocevent.gif");
        customEventUrlList.add("https://collector.example/pocevent.gif");
        mServerTypeMap.put("custom_event", customEventUrlList);

        //8 系统日志
        List<String> syslogUrlList = new ArrayList<>(2);
        syslogUrlList.add("http://staging.collector.example/psyslog.gif");
        syslogUrlList.add("https://collector.example/psyslog.gif");
        mServerTypeMap.put("system_log", syslogUrlList);
    }

    /**
     * Does nothing when both URLs are empty. Otherwise an empty side is stored as "" so the list
     * keeps two entries. For example, updateUrl("anr", null, onlineUrl) makes fetchUrl("anr",
     * true) return "", not the old test URL.
     */
    public void updateUrl(String type, String  testUrl, String  onlineUrl){
            if(TextUtils.isEmpty(testUrl) && TextUtils.isEmpty(onlineUrl)){
                return;
            }

            List<String> urlList = new ArrayList<>(2);
            urlList.add(TextUtils.isEmpty(testUrl) ? "" : testUrl);
            urlList.add(TextUtils.isEmpty(onlineUrl) ? "" : onlineUrl);
            mServerTypeMap.put(type, urlList);
    }

    /**
     * Uses the current static debug flag to choose between the two entries.
     */
    public String fetchUrl(String type) {
        return fetchUrl(type, isDebugEvn());
    }

    /**
     * Returns null for an empty type, a type missing from the map, or a list shorter than two
     * entries; an entry set to "" by updateUrl is returned as "".
     */
    public String fetchUrl(String type, boolean isDebugEvn) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        // Detailed network stats are sent to the same endpoint as netstats.
        if("netstats_detail".equals(type)) {
            type = "netstats";
        }

        List<String> urlList = null;
        if (mServerTypeMap != null) {
            urlList = mServerTypeMap.get(type);
        }

        String url = null;
        if (urlList != null && !urlList.isEmpty() && urlList.size() >= 2) {
            if (isDebugEvn) {
                url = urlList.get(0);
            } else {
                url = urlList.get(1);
            }
        }

        return url;
    }

    /**
     * 获取LJQUploadUtils实例,用于和LJQUploadUtils工具库的交互(数据采集保存/数据获取与业务上报的逻辑操作)
     *
     * @return LJQUploadUtils
     */
    public static LJQUploadUtils getInstance() {
        // Throws IllegalArgumentException until init has built the instance.
        if (mInstance == null) {
            throw new IllegalArgumentException("Please invoke LJQUploadUtils.init(context) first!");
        }
        return mInstance;
    }

    /**
     * 初始化 LJQUploadUtils工具库，注意一般在Application#OnCreate 函数中初始化
     *
     * @param cxt       上下文（对本包只需要Application）
     * @param isEnabled 是否允许埋点生效
     *                  * (true：允许 {@link LJQUploadUtils#updateBulkDataByType}
     *                  * *{@link LJQUploadUtils#updateRecordFlagBySid}等更新删除数据库 flag 的操作
     *                  * false： 不允许)
     */
    public static LJQUploadUtils init(Context cxt, boolean isEnabled, boolean isDebugEvn, LJQConfigApi configApi) {
        // Stores the config API on every call, even when the instance already exists, then does
        // the same as the three-argument init.
        LJQDigDependencyManager.setConfigApi(configApi);
        return init(cxt, isEnabled, isDebugEvn);
    }

    /**
     * Only the first call builds the instance, so isEnabled and isDebugEvn passed to later calls
     * are ignored. LJQCommonDataHelper.init runs before enabledStart, which calls
     * LJQCommonDataHelper.getInstance(). The package name is set again on every call.
     */
    public static LJQUploadUtils init(Context cxt, boolean isEnabled, boolean isDebugEvn) {

        LJQTools.i("LJQUploadUtils init start:");
        LJQPackageUtil.setPackageName(cxt);
        if (mInstance == null) {
            synchronized (LJQUploadUtils.class) {
                if (mInstance == null) {
                    mInstance = new LJQUploadUtils(cxt, isEnabled, isDebugEvn);
                    LJQCommonDataHelper.init(cxt);
                    mInstance.enabledStart(isEnabled);
                }
            }
        }

        // Runs on every init call but sends only when mAppEntryPage is 1, meaning a page event
        // came before init finished.
        if (mInstance != null) {
            mInstance.uploadAppStartEvent();
        }
        LJQTools.i("LJQUploadUtils init end");
        return mInstance;
    }

    /**
     * Forwards to LJQDigDependencyManager; no instance is needed.
     */
    public static void setLocationBean(LJQLocationBean locationBean) {
        LJQDigDependencyManager.setLocationBean(locationBean);
    }

    /**
     * 异步前台记录数据并自动通过DigNetBean上报数据到API
     *
     * @param type 传入的type
     * @param json json字符串
     */
    public void asyncSaveAndUploadLJQData(final String type, final String json) {
        // The insert and the type upload run in the same Runnable on the upload manager, so the
        // upload is requested only after the row is written.
        if(!isEnabled){
            return;
        }

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(json)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LJQDBBean bean = LJQDBBean.newInstance(type, json);
                LJQDbUtils.<LJQDBBean>insertLJQInfo(bean);
                LJQUploadUtils.this.mUploadManager.apiSyncUploadByType(type);
            }
        };

        mUploadManager.processEvent(runnable, false);
    }

    /**
     * Sends the batch straight to netBean.url without storing it first. Each string is wrapped
     * into a one-element JSON array; for example, {"a":1} becomes [{"a":1}], the same list format
     * used for stored rows. Strings that fail to parse, or that are not JSON objects, are logged
     * and skipped.
     */
    public void asyncUploadLJQData(final String type, final List<String> jsonLists) {
        if(!isEnabled){
            return;
        }

        if (TextUtils.isEmpty(type) || LJQTools.isEmpty(jsonLists)) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<LJQDBBean> bbeansList = new ArrayList<LJQDBBean>();
                for (String json : jsonLists) {
                    try {
                        JsonParser jp = new JsonParser();
                        JsonArray list = new JsonArray();
                        list.add(jp.parse(json).getAsJsonObject());
                        bbeansList.add(LJQDBBean.newInstance(type, list.toString()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LJQTools.w("syncBulkSaveData exception:" + e.toString());
                    }
                }

                // If every string failed to parse, no request is sent.
                if (bbeansList.isEmpty())
                    return;
                LJQDigNetBean netBean = LJQDigNetBeanFactory.inflateToDigNetBean(type, bbeansList);
                LJQUploadUtils.this.mUploadManager.apiSyncUploadData(netBean.url, netBean);
            }
        };
        mUploadManager.processEvent(runnable, false);
    }

    /**
     * 异步保存数据
     *
     * @param type
     * @param json
     */
    public void asyncSaveLJQData(final String type, final String json) {
        // Only stores the row; it is sent later by uploadLJQDataByType or uploadLJQData for its
        // type.
        if(!isEnabled){
            return;
        }

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(json)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LJQDBBean bean = LJQDBBean.newInstance(type, json);
                LJQDbUtils.<LJQDBBean>insertLJQInfo(bean);
            }
        };

        mUploadManager.processEvent(runnable, false);
    }

    /**
     * Runs on the caller's thread and returns the insert result, or -1 when disabled, when the
     * type or JSON is empty, or when a verify entry already exists. params[0] is the JSON and
     * params[1], if given, becomes recordTag; any further values are ignored.
     */
    public long syncSaveLJQData(final String type, final String... params) {
        if ((params == null) || (params.length < 1)) {
            return -1L;
        }

        if(!isEnabled){
            return -1L;
        }

        String json = params[0];

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(json)) {
            return -1L;
        }

        LJQDBBean bean = LJQDBBean.newInstance(type, json);
        if (params.length > 1) {
            bean.recordTag = params[1];
        }

        // verify rows are de-duplicated by their list column. Any non-empty query result blocks
        // the insert, whether or not the loop found an exact match. An exact match is reset to
        // NO_UPLOAD, which also refreshes its timestamp through updateUploadFlagByList.
        if (TextUtils.equals(type, "verify")) {
            Map<String, String> map = new HashMap<>();
            map.put("list", json);
            List<LJQDBBean> existCommonBean = null;
            existCommonBean = LJQDbUtils.queryDataByType(type, map);
            if (existCommonBean != null && existCommonBean.size() > 0) {
                for (LJQDBBean existItem : existCommonBean) {
                    if (TextUtils.equals(json, existItem.listJson)) {
                        updateUploadFlagByList("verify", existItem.listJson, LJQDBBean.NO_UPLOAD);
                        LJQTools.i("host "+json+ " update upload flag");
                        break;
                    }
                }
                LJQTools.i("host "+json+" is exist");
                return -1L;
            }
        }

        return LJQDbUtils.<LJQDBBean>insertLJQInfo(bean);
    }

    /**
     * 保存批量数据
     *
     * @param type
     * @param jsonList
     */
    public void syncBulkSaveData(String type, List<String> jsonList) {
        // Runs on the caller's thread and wraps each string into a one-element JSON array, as
        // asyncUploadLJQData does. If every entry fails to parse, bulkInsertLJQInfo still receives
        // an empty list.
        if(!isEnabled){
            return;
        }

        if (TextUtils.isEmpty(type) || LJQTools.isEmpty(jsonList)) {
            return;
        }

        List<LJQDBBean> beanList = new ArrayList<LJQDBBean>();
        for (String json : jsonList) {
            try {
                JsonParser jp = new JsonParser();
                JsonArray list = new JsonArray();
                list.add(jp.parse(json).getAsJsonObject());
                beanList.add(LJQDBBean.newInstance(type, list.toString()));
            } catch (Throwable e) {
                e.printStackTrace();
                LJQTools.w("syncBulkSaveData exception:" + e.toString());
            }
        }
        LJQDbUtils.bulkInsertLJQInfo(type, beanList);
    }

    /**
     * Despite the name, the insert is queued through processEvent with true, so this returns
     * before the rows are written. The beans are stored as given, without re-wrapping.
     */
    public void syncBulkSaveDBBean(String type, List<LJQDBBean> ljqdbBeans) {
        if(!isEnabled){
            return;
        }

        if (TextUtils.isEmpty(type) || LJQTools.isEmpty(ljqdbBeans)) {
            return;
        }

        Runnable event = new Runnable() {
            @Override
            public void run() {
                LJQDbUtils.bulkInsertLJQInfo(type, ljqdbBeans);
            }
        };

        mUploadManager.processEvent(event, true);

    }

    /**
     * 将入参类型 uploadType 交给上传管理器，编排上传该类型的LJQ
     *
     * @param uploadType 上报的数据类型，参考 Constants.Type
     */
    public void uploadLJQDataByType(String uploadType) {
        // Non-forced upload; the isEnabled check is repeated in the two-argument overload.
        if(!isEnabled){
            return;
        }
        uploadLJQDataByType(uploadType, false);
    }

    public void uploadLJQDataByType(String uploadType, boolean isForce) {
        if(!isEnabled){
            return;
        }

        if (TextUtils.isEmpty(uploadType)) {
            return;
        }
        // Hands over the type name rather than a Runnable, so the upload manager decides how to
        // upload that type; isForce is passed through unchanged.
        mUploadManager.processEvent(uploadType, isForce);
    }

    /**
     * 获取对应的类型的数据，用于临时类型的LJQ业务上报
     *
     * @param type 上报的数据类型，参考 Constants.Type
     * @return 返回对应类型的存储的json 扁平数据
     */
    public List<LJQDBBean> queryInfosByTypeForBusiness(String type, String whereClause, int limit) {
        // Returns null when disabled, which is distinct from an empty result list; the second
        // query argument is passed as null.
        if(!isEnabled){
            return null;
        }

        return LJQDbUtils.queryLJQInfoListBySelection(type, null, whereClause, limit);
    }

    /**
     * 获取对应的类型的数据，用于S3的业务上报
     *
     * @param type 上报的数据类型，参考 Constants.Type
     * @return 返回对应类型的存储的json 扁平数据
     */
    public List<LJQDBBean> queryNotUploadedS3Data(String type, String whereClause, int limit) {
        if(!isEnabled){
            return null;
        }

        // Rows are returned newest first ("DESC"), up to limit.
        return LJQDbUtils.queryNotUploadedS3Data(type, whereClause, "DESC", limit);
    }

    /**
     * 获取网络日志
     *
     * @param type
     * @param startTime
     * @param endTime
     * @return
     */
    public List<LJQDBBean> querySalvageNetLog(String type, long startTime, long endTime) {
        if(!isEnabled){
            return null;
        }

        // Queries rows between startTime and endTime, newest first.
        return LJQDbUtils.querySalvageDBNetLog(type, "DESC", startTime, endTime);
    }

    /**
     * 删除10天以前的数据
     */
    private void deleteDbDataBeforeTenDay() {
        // The cutoff is computed when the Runnable runs: now minus BEFORE_DAY, where BEFORE_DAY is
        // 10 × 24 × 3600 × 1000 = 864,000,000 ms.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LJQDbUtils.deleteLJQInfoOlderThan(System.currentTimeMillis() - BEFORE_DAY);
            }
        };
        mUploadManager.processEvent(runnable, false);
    }

    /**
     * 将当前基础数据作为 basic 数据保存到数据库中并上报
     */
    private void uploadNewCommonData() {
        // The basic snapshot is built inside the Runnable, so it reflects common data at the
        // moment it runs, not when it was queued.
        if(!isEnabled){
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LJQDbUtils.<LJQDBBean>insertLJQInfo(LJQDBBean.newInstance("basic", createCommonDataBean()));
                LJQUploadUtils.this.mUploadManager.apiSyncUploadByType("basic");
            }
        };

        mUploadManager.processEvent(runnable, false);
    }

    /**
     * 获取当前的 basic 基础信息，类型
     *
     * @return basic 类型中的回传 list 的 json 字符串
     */
    private String createCommonDataBean() {
        // Serializes a fresh LJQCommonDataBean with Gson and wraps it in a one-element JSON array,
        // the same list format as other stored rows.
        LJQCommonDataBean commonDataBean = LJQCommonDataBean.newInstance();
        String json = new Gson().toJson(commonDataBean);
        JsonParser jp = new JsonParser();
        JsonArray list = new JsonArray();
        list.add(jp.parse(json).getAsJsonObject());
        return list.toString();
    }

    /**
     * 采集冷启动和启动后第一个页面的埋点
     */
    private void uploadAppStartEvent() {
        // Requires the main process and state 1. Setting the state to 2 stops later init calls or
        // page events from sending again; the state still moves to 2 when disabled, even though
        // uploadNewCommonData then does nothing.
        if (isMainProcess() && mAppEntryPage.get() == 1) {
            LJQTools.w("upload haishen baseinfo when cold startup.>>");
            uploadNewCommonData();
            mAppEntryPage.set(2);
        }
    }

    public static void checkAndUploadAppStartEvent() {

        // 该方法执行时机需在LJQUploadUtils.init之后，因此在第一时间页面事件开始执行时使用compareAndSet(0, 1),
        // 经过check后并将值变为1，表示应用启动后第一个页面事件已被接收，随后在LJQUploadUtils进行页面采集时会将该值从1变为2；
        // 此后即使再发生页面事件采集，compareAndSet(0, 1)将返回false，该方法就不会再被执行，避免冷启动事件的重复上传；
        if (mAppEntryPage.compareAndSet(0, 1)) {
            try {
                // If init has not run yet, getInstance throws and the throwable is caught here;
                // the counter stays at 1, so the later init call sends the upload.
                LJQUploadUtils.getInstance().uploadAppStartEvent();
            } catch (Throwable throwable) {
                LJQTools.w("appStartAndEntryPage exception>>" + throwable.toString());
            }
        }
    }

    /**
     * Ignores mAppEntryPage, so it sends a basic record on every call, but it still does nothing
     * when disabled.
     */
    public void uploadNewSessionEvent() {
        LJQTools.w("uploadNewSessionEvent>>");
        uploadNewCommonData();
    }

    /**
     * 上报数据库里各类型的待上传数据
     */
    public void uploadLJQData() {
        // The list does not include basic; basic rows are sent only through uploadNewCommonData.
        // Each type is queued as a non-forced upload.
        if(!isEnabled){
            return;
        }
        uploadLJQDataByType("crash");
        uploadLJQDataByType("anr");
        uploadLJQDataByType("custom_reporter");
        uploadLJQDataByType("flutter_error_reporter");
        uploadLJQDataByType("netstats");
        uploadLJQDataByType("system_log");
        uploadLJQDataByType("custom_event");
    }

    /**
     * 根据id去更新 某条记录的 is_upload flag 的值
     *
     * @param ids        uri中包含读取表信息 id 是更新记录的 id(通过查询获取)
     * @param uploadFlag 类型的记录中的 is_upload flag 需要更新之后的 0 1 2 ；
     *                   *                   0: 表示未上传，1： 表示已上传，2：表示上传中
     * @return int 返回更新的记录数，一般来说传入的 id 在数据库中存有该记录，因此返回的记录数始终 >=0
     */
    public int updateUploadFlagById(String type, long[] ids, int uploadFlag) {
        // Returns -1 when disabled or when ids is empty, so -1 does not only mean a database
        // error. A single id uses a bind argument; several ids are written into the selection. For
        // example, {3, 7, 9} becomes "_id in(3, 7, 9)" with no arguments.
        if(!isEnabled){
            return -1;
        }

        if (ids == null || ids.length == 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("is_upload", uploadFlag);
        final String selection;
        String[] selectArgs;
        if (ids.length == 1) {
            selection = "_id = ? ";
            selectArgs = new String[]{String.valueOf(ids[0])};
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            for (int i = 0; i < ids.length; i++) {
                if (i == ids.length - 1) {
                    builder.append(ids[i]).append(")");
                } else {
                    builder.append(ids[i]).append(", ");
                }
            }
            selection = "_id in" + builder.toString();
            selectArgs = new String[0];
        }
        return LJQDbUtils.<LJQDBBean>updateLJQInfo
                (LJQContentProvider.getUriByType(type), selection, selectArgs, values);
    }

    /**
     * 根据id去更新 某条记录的 is_upload flag 的值
     *
     * @param ids        uri中包含读取表信息 id 是更新记录的 id(通过查询获取)
     * @param uploadFlag 类型的记录中的 is_upload flag 需要更新之后的 0 1 2 ；
     *                   *                   0: 表示未上传，1： 表示已上传，2：表示上传中
     * @return int 返回更新的记录数，一般来说传入的 id 在数据库中存有该记录，因此返回的记录数始终 >=0
     */
    public int updateUploadRecordFlagById(String type, long[] ids, int uploadFlag, String recordTag) {
        // Same id handling as updateUploadFlagById, but writes record_tag together with is_upload
        // in the same update.
        if(!isEnabled){
            return -1;
        }

        if (ids == null || ids.length == 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("is_upload", uploadFlag);
        values.put("record_tag",recordTag);
        final String selection;
        String[] selectArgs;
        if (ids.length == 1) {
            selection = "_id = ? ";
            selectArgs = new String[]{String.valueOf(ids[0])};
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            for (int i = 0; i < ids.length; i++) {
                if (i == ids.length - 1) {
                    builder.append(ids[i]).append(")");
                } else {
                    builder.append(ids[i]).append(", ");
                }
            }
            selection = "_id in" + builder.toString();
            selectArgs = new String[0];
        }
        return LJQDbUtils.<LJQDBBean>updateLJQInfo
                (LJQContentProvider.getUriByType(type), selection, selectArgs, values);
    }
    
    /**
     * 根据list去更新 某条记录的 is_upload flag 的值
     * 如果flag == 0 同步更新时间戳 <br/>
     *
     * @param uploadFlag 类型的记录中的 is_upload flag 需要更新之后的 0 1 2 ；
     *                   *                   0: 表示未上传，1： 表示已上传，2：表示上传中
     * @return int 返回更新的记录数，一般来说传入的 list 在数据库中存有该记录，因此返回的记录数始终 >=0
     */
    public int updateUploadFlagByList(String type, String listJson, int uploadFlag) {
        // Matches rows whose list column equals listJson exactly. Resetting a row to NO_UPLOAD
        // also sets its timestamp to now; other flag values leave the timestamp unchanged.
        if(!isEnabled){
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("is_upload", uploadFlag);
        if(uploadFlag == LJQDBBean.NO_UPLOAD){
            values.put("timestamp", System.currentTimeMillis());
        }

        final String selection = "list = ? ";
        String[] selectArgs = new String[]{listJson};

        return LJQDbUtils.<LJQDBBean>updateLJQInfo
                (LJQContentProvider.getUriByType(type), selection, selectArgs, values);
    }

    /**
     * 根据内容sid去更新 某条记录的 record_tag 的值
     *
     * @param type  上报的类型
     * @param sid  内容sid
     * @param limit 限制更新的条数
     * @param tag   更新的值
     * @return int 返回更新的记录数，一般来说传入的 id 在数据库中存有该记录，因此返回的记录数始终 >=0
     */
    public int updateRecordFlagBySid(String type, String sid, int limit, String tag) {
        // An empty tag is rejected. With limit > 0, the newest limit ids for the sid are queried
        // first, and the update is then narrowed to them. For example, with limit 2 and ids 10, 12
        // and 15, the selection becomes "sid = ? AND _id in(15, 12)". If that query returns
        // nothing, or limit <= 0, every row with that sid is updated.
        if(!isEnabled){
            return -1;
        }

        if (TextUtils.isEmpty(tag)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("record_tag", tag);
        String selection = "sid = ? ";
        String[] selectArgs = new String[]{sid};
        if (limit > 0) {
            String sortOrderLimit = " _id ORDER BY _id DESC LIMIT "+limit;
            List<LJQDBBean> list = LJQDbUtils.query(type, selection, selectArgs, sortOrderLimit);
            if(list != null && !list.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                for (int i = 0, size = list.size(); i < size; i++) {
                    if (i == size - 1) {
                        builder.append(list.get(i).id).append(")");
                    } else {
                        builder.append(list.get(i).id).append(", ");
                    }
                }
                selection = selection + " AND _id in" + builder.toString();
            }
        }

        return LJQDbUtils.<LJQDBBean>updateLJQInfo
                (LJQContentProvider.getUriByType(type), selection, selectArgs, values);
    }

    /**
     * 根据时间戳去更新 某条记录的 record_tag 的值
     *
     * @param type  上报的类型
     * @param timestamp  内容 timestamp
     * @param timeRange 获取的时间范围
     * @param limit 限制更新的条数
     * @param tag   更新后的值
     * @return int 返回更新的记录数，一般来说传入的 id 在数据库中存有该记录，因此返回的记录数始终 >=0
     */
    public int updateRecordFlagByTimeStamp(String type, long timestamp, int timeRange, int limit, String tag) {
        // The window is inclusive on both ends. For example, timestamp 1,000,000 with timeRange
        // 500 gives BETWEEN 999500 AND 1000500. A limit <= 0 becomes 30. ORDER BY and LIMIT are
        // appended to the selection string itself, with no bind arguments.
        if(!isEnabled){
            return -1;
        }

        if (TextUtils.isEmpty(tag)) {
            return -1;
        }
        ContentValues values = new ContentValues();

        values.put("record_tag", tag);
        final String selection = "timestamp BETWEEN " +(timestamp - timeRange) + " AND " + (timestamp + timeRange);

        final String selectionLimit = selection + " ORDER BY _id DESC LIMIT " +(limit <= 0 ? 30 : limit);

        return LJQDbUtils.<LJQDBBean>updateLJQInfo
                (LJQContentProvider.getUriByType(type), selectionLimit, null, values);
    }

    /**
     * 更新某一个类型的一批量数据：进行删除再插入动作
     *
     * @param type     数据类型
     * @param beanList : 需要保存的LJQDBBean的列表
     * @return int 返回更新的记录数，注意这里返回的记录数是传入参数的个数，<0 表示出现数据库错误
     */
    public int updateBulkDataByType(String type, List<LJQDBBean> beanList) {
        // Deletes the rows with the beans' ids and then reinserts every bean. It returns the list
        // size, not a count of inserted rows. A negative delete result is returned as is and skips
        // the insert, while a delete count of 0 still reinserts.
        if(!isEnabled){
            return -1;
        }

        if (beanList == null || beanList.isEmpty()) {
            return -1;
        }

        long[] ids = new long[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            ids[i] = beanList.get(i).id;
        }

        int deleteCount = LJQDbUtils.deleteLJQInfos(type, ids);
        if (deleteCount < 0) {
            return deleteCount;
        }

        LJQDbUtils.bulkInsertLJQInfo(type, beanList);

        return beanList.size();

    }


    /**
     * The main process is the one whose name equals the package name. This reads the static
     * context, so it needs init or setAppContext first.
     */
    public static boolean isMainProcess() {
        return mContext.getPackageName().equals(LJQSysUtil.getCurrentProcessName());
    }


    /**
     * Forwards to LJQDigDependencyManager; it does not depend on isEnabled.
     */
    public String getSsid() {
        return LJQDigDependencyManager.getSsid();
    }

    public Context getContext(){
        return mContext;
    }

    /***********************************with Broadcast*******************************************
     * a {@link android.content.BroadcastReceiver} to allow the user to register wifi or net state changes
     * and get the broadcast action from system.
     * @see LJQBroadcastReceiver#register(Context)
     * @see LJQBroadcastReceiver#unregister(Context)
     * @see LJQBroadcastReceiver#addFilter(String)
     */
    public  void registerNetworkBroadcast() {
        // Keeps the receiver in mLJQBroadcastReceiver so unregisterNetworkBroadcast can undo the
        // registration. It is called from enabledStart in the main process and registers for
        // connectivity-change broadcasts.
        mLJQBroadcastReceiver = LJQBroadcastReceiver.getInstance();
        mLJQBroadcastReceiver.addFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mLJQBroadcastReceiver.register(mContext);
    }

    public void unregisterNetworkBroadcast() {
        // Does nothing if registerNetworkBroadcast was never called on this instance.
        if (mLJQBroadcastReceiver != null) {
            mLJQBroadcastReceiver.unregister(mContext);
        }
        
    }

    /**
     * Static pass-through to LJQUserInfoCollector; it works before init.
     */
    public static void setUserName(String userName) {
        LJQUserInfoCollector.setUserName(userName);
    }

    public static void setPhone(String phone) {
        LJQUserInfoCollector.setPhone(phone);
    }

    /**
     * 为埋点赋值尽可能多的参数,用于线上分析.
     */
    public static void setDuid(String duid){
        // A null or empty duid is not passed on, so it cannot overwrite an earlier value through
        // this method.
        if (!TextUtils.isEmpty(duid)) {
            LJQDigDependencyManager.setDuid(duid);
        }
    }


    /**
     * As with setDuid, a null or empty token is dropped here.
     */
    public static void setPushToken(String pushToken){
        if (!TextUtils.isEmpty(pushToken)) {
            LJQDigDependencyManager.setPushToken(pushToken);
        }
    }

    /**
     * 重新上传一次埋点用户信息
     */
    public static void uploadHaishenSid() {
        // Any throwable from getting the helper or from updateSid is logged instead of propagated.
        try {
            LJQCommonDataHelper.getInstance().updateSid();
        } catch (Throwable throwable) {
            LJQTools.w("uploadHaishenSid>> Error occurred update sid  " + throwable);
        }
    }
}
