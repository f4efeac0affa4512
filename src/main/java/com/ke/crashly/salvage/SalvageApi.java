/*
 * Polls a gateway for log-salvage commands for this device, uploads the matching local log files
 * to file storage, and reports each record's outcome back to the server. fetchCommand signs a GET
 * request and lists records. Expired records are reported at once; the rest go to uploadLogFile,
 * which gathers system logs from LogCollectSDK plus files supplied by listeners in
 * pushLogFilePathListeners, uploads each group through uploadFile2S3, folds the group statuses
 * into one, and posts it with reportState. upload is a second entry point that gets its record
 * through LjLogApi and reports through reportStatev2. Progress notes are kept per record ID in the
 * SPNAME preferences, sent as the report message, and cleared once the server answers.
 */
package com.ke.crashly.salvage;

import android.text.TextUtils;
import android.util.Log;

import com.prirevio.crashlyinterface.global.GlobalTrafficstats;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.crashly.globalinfo.ApiService;
import com.ke.crashly.salvage.bean.RecordInfo;
import com.ke.crashly.salvage.bean.ReportParamsBean;
import com.ke.crashly.uploadView.network.LjLogApi;
import com.ke.crashly.uploadView.network.bean.HttpsParams;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.serviceloader.KeServiceLoader;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.threadpool.LJThreadPool;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.cydetec.ljlog.LogCollectSDK;
import com.cydetec.ljlog.bean.FileBean;
import com.cydetec.ljlog.bean.SalvageInfo;
import com.cydetec.ljlog.protocol.KeLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 日志回捞接口
 *
 */
public class SalvageApi {
    private static final String TAG = "SalvageApi";
    /**
     * Preferences name under which progress notes are stored, keyed by record ID; every putString,
     * getString and cleanMsg call in this class uses it.
     */
    private static final String SPNAME = "SalvageMsg";
    /**
     * Gateway paths, used both as the signed path in createAuthorizationStr and, on the Retrofit
     * side, as the request path, so the two must stay equal or the signature will not match.
     */
    public static final String POLLING_URL = "netstat/neteye/salvage/getRecord";
    public static final String REPORT_FINISHED_URL = "netstat/neteye/salvage/getFinished";
    public static final String REPORT_FINISHED_URLV2 = "netstat/neteye/salvage/getFinished2";
    /**
     * 11 * 1024 * 1024 = 11534336 bytes; uploadFile2S3 counts any file longer than this as a
     * failure and skips it.
     */
    public static final long ELEVEN_MB = 11 * 1024 * 1024;

    /**
     * These codes are sent as the report status and also decide how group results are merged; 9 is
     * both the partial-success status and the type tag given to system log files.
     */
    private static final int UPLOAD_SUCCESS = 1;        //全部上传成功
    private static final int UPLOAD_FAILURE = 2;        //全部上传失败
    private static final int UPLOAD_SUCCESS_PART = 9;   //部分上传成功
    /**
     * Built once in the static block and handed to the Retrofit converter, so it shapes request
     * and response bodies of ApiService calls, but not the report bodies, which use a plain new
     * Gson().
     */
    private static Gson sGson;
    /**
     * Static and overwritten by the constructor; it supplies the access key pair and the debug
     * flag that picks host, base URI and logging.
     */
    private static LJGatewayConfigApi sConfig;
    /**
     * Replaced by each upload callback, so concurrent upload calls share and overwrite this one
     * object.
     */
    private SalvageInfo salvageInfo = new SalvageInfo();

    static {
        // Complex map keys are written as arrays of key-value pairs, nulls are written out, and
        // output is indented.
        sGson = new GsonBuilder()
                .enableComplexMapKeySerialization()//支持Map的key为复杂对象的形式
                .serializeNulls() //支持序列化null的参数
                .setPrettyPrinting()  //格式化输出
                .create();
    }

    /**
     * Created in the constructor; every network method calls it without a null check, so it
     * depends on the Retrofit build there succeeding.
     */
    private static ApiService sCurrentApi;
    /**
     * Static, so the last listener set on any instance receives results from every report call.
     */
    private static ServerResposeLisener resposeLisener;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile SalvageApi sINSTANCE;

    /**
     * Lazily creates the single instance with the gateway config from LJGatewayAuthUtils; the
     * second null check inside the lock keeps two racing threads from both constructing.
     */
    public static SalvageApi getInstance() {
        if (sINSTANCE == null) {
            synchronized (SalvageApi.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new SalvageApi(LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl);
                }
                return sINSTANCE;
            }
        }
        return sINSTANCE;
    }

    /**
     * Stores the config in the static field and builds the shared Retrofit service that all
     * request methods use.
     */
    private SalvageApi(LJGatewayConfigApi config) {
        sConfig = config;
        // Read, connect and write each time out after 15000 ms, that is 15 seconds.
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS);
        // Full request and response bodies are logged only in debug mode.
        if (sConfig.isDebug()) {
            b.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        // Any Throwable from building Retrofit is caught with nothing logged, leaving sCurrentApi
        // as it was.
        try {
            sCurrentApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(b.build())
                    .baseUrl(LJGatewayConstants.getBaseUri(sConfig.isDebug()))
                    .build().create(ApiService.class);
        } catch (Throwable e) {
        }
    }

    /**
     * Synchronized only covers building and enqueuing the request; the response is handled later
     * on Retrofit's callback thread, outside the lock.
     */
    public synchronized void fetchCommand() {
        try {
            // getAppContext can throw when the HTTP server module has not been set up, so both a
            // null context and an exception end the poll early.
            if (LJQUploadUtils.getAppContext() == null) {
                return;
            }
        } catch (Throwable e) {
            Log.w(TAG, "fetchCommand >> haishen httpserver not init !");
            return;
        }
        // The same three parameters feed both the signature and the query, so any change has to be
        // made to the one map that both use.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("appIdentifier", LJQAppInfoManager.getInstance(LJQUploadUtils.getAppContext()).getPackageName());
        params.put("udid", LJQCommonDataHelper.getInstance().getUdid());

        // Signs a GET on POLLING_URL for the debug or release host with the access key pair; the
        // returned string goes out as the authorization argument of getRecord.
        String authorizationStr = LJGatewayAuthUtils.createAuthorizationStr(sConfig.getAccessKeyId(), sConfig.getAccessKeySecret(), "GET", POLLING_URL, LJGatewayConstants.getHost(sConfig.isDebug()), params);

        // Runs asynchronously; a failed request is ignored, so no record is touched until a later
        // poll succeeds.
        sCurrentApi.getRecord(authorizationStr, params).enqueue(new Callback<RecordInfo>() {
            @Override
            public void onResponse(Call<RecordInfo> call, final Response<RecordInfo> response) {
                // Only a successful HTTP response with a body whose data list is non-empty is
                // processed.
                if (response != null && response.isSuccessful() && response.body() != null && CollectionUtil.isNotEmpty(response.body().getData())) {
                    // Converts the server bean list into the SalvageInfo type that LogCollectSDK
                    // and the upload path take.
                    List<SalvageInfo> infoItems = com.ke.crashly.salvage.bean.SalvageInfo.trans(response.body().getData());
                    if (infoItems != null && infoItems.size() > 0) {
                        for (SalvageInfo info : infoItems) {
                            String recordID = info.getRecordId();
                            if (info != null && !TextUtils.isEmpty(recordID)) {
                                // First progress note for this record, saved before the expiry
                                // check so an expired record's report carries it too.
                                InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID, "获取指令", SPNAME);
                                long expireTime = info.getExpireTime();
                                // expireTime is compared with the current epoch milliseconds, so
                                // the server must send it in that unit; a record whose expireTime
                                // equals now is still handled.
                                if (System.currentTimeMillis() > expireTime) {
                                    InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID, "指令过期", SPNAME);
                                    String msg = InstructionUPloadMsgSPUtils.getString(recordID, SPNAME);
                                    // An expired record is reported with status UPLOAD_SUCCESS,
                                    // the stored notes as message and no log paths.
                                    ReportParamsBean reportParamsBean = new ReportParamsBean(recordID, UPLOAD_SUCCESS, msg, null);
                                    reportState(reportParamsBean);
                                    // Processing moves on to the next record in the same batch.
                                    continue;
                                } else {
                                    // Returns at once; the files are gathered and uploaded on a
                                    // pool thread.
                                    uploadLogFile(info);
                                }
                            } else {
                                return;
                            }
                        }
                    }
                }
            }

            // Network errors are dropped without logging or retry.
            @Override
            public void onFailure(Call<RecordInfo> call, Throwable t) {

            }
        });

    }

    /**
     * 上传日志给服务端
     *
     * @param salvageInfo 基本信息
     */
    public void uploadLogFile(final SalvageInfo salvageInfo) {
        // The whole gather, upload and report sequence runs on a pool thread because uploadFile2S3
        // uploads synchronously.
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                final String recordID = salvageInfo.getRecordId();
                /**
                 * 汇总各类型的上传结果
                 */
                final List<ReportParamsBean> reportParamsBeans = new ArrayList<>();

                // Marks the start of the system-log notes for this record.
                InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                        "系统：", SPNAME);
                //先上传系统的日志
                final List<FileBean> sysFileList = new ArrayList<>();
                // Asks LogCollectSDK for the system log files in the record's time window;
                // everything after this point runs inside the result callback.
                LogCollectSDK.getFilesPath(salvageInfo.getStartTime(),
                        salvageInfo.getEndTime(), new LogCollectSDK.QueryResultCallBack<List<FileBean>>() {
                            @Override
                            public void onResultCallback(List<FileBean> nativePath) {
                                // addAll throws on a null list here, and nothing in this callback
                                // catches it, so no report is sent in that case.
                                sysFileList.addAll(nativePath);
                                // System files are uploaded first and tagged with type 9, so
                                // reportParamsBeans always holds at least one result before the
                                // listeners' groups are added.
                                reportParamsBeans.add(uploadFile2S3(sysFileList, recordID, UPLOAD_SUCCESS_PART));
                                //上传注册的内容
                                Map<Integer, List<FileBean>> otherFile = getOtherFile(salvageInfo);
                                // An empty map only adds a note; the system result alone still
                                // decides the report.
                                if (otherFile.isEmpty()) {
                                    InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID, "未找到三方日志", SPNAME);
                                }
                                //又上传其他不同类型的内容
                                for (Map.Entry<Integer, List<FileBean>> entry : otherFile.entrySet()) {
                                    InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                                            "类型：" + entry.getKey().toString(), SPNAME);
                                    // Each listener group is uploaded separately with its map key
                                    // as the type, giving one result per group.
                                    ReportParamsBean otherBean = uploadFile2S3(entry.getValue(), recordID, entry.getKey());
                                    reportParamsBeans.add(otherBean);
                                }

                                // Folds every group result into one status. Example: system files
                                // all uploaded (1) and one listener group with no files (2) set
                                // both fullLoadSucess and fullLoadFailuer, giving 9; a single
                                // group of status 1 gives 1; only failures give 2.
                                int success = UPLOAD_SUCCESS_PART;  //上传状态：成功、失败，还是部分成功，不要传递额外的字段
                                boolean partLoadSucess = false;
                                boolean fullLoadSucess = false;
                                boolean fullLoadFailuer = false;
                                //汇总所有上传成功的logUpbean
                                List<ReportParamsBean.LogInfo> logPaths = new ArrayList<ReportParamsBean.LogInfo>();
                                // Log paths from fully and partly successful groups are merged
                                // into a single list; failed groups add nothing.
                                for (ReportParamsBean rptems : reportParamsBeans) {
                                    switch (rptems.status) {
                                        case UPLOAD_SUCCESS:
                                            fullLoadSucess = true; //全部上传成功
                                            if (rptems.logPaths != null && rptems.logPaths.size() > 0) {
                                                logPaths.addAll(rptems.logPaths);
                                            }
                                            break;
                                        case UPLOAD_SUCCESS_PART:
                                            partLoadSucess = true;       //部分成功
                                            if (rptems.logPaths != null && rptems.logPaths.size() > 0) {
                                                logPaths.addAll(rptems.logPaths);
                                            }
                                            break;
                                        case UPLOAD_FAILURE:
                                            fullLoadFailuer = true;      //全部上传失败
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                if (partLoadSucess || (fullLoadSucess && fullLoadFailuer)) {
                                    //1.存在部分上传成功，无论是否有全部上传失败；2.存在多种类型的上传，且上传状态不同的各个不同的上传
                                    success = UPLOAD_SUCCESS_PART;
                                } else if (fullLoadSucess) {
                                    //只上传了一种类型且全部上传成功
                                    success = UPLOAD_SUCCESS;
                                } else if (fullLoadFailuer) {
                                    //只上传了一种类型且上传全部失败
                                    success = UPLOAD_FAILURE;
                                }

                                // Reads back the notes saved under this record ID during the run,
                                // so the server sees which steps ran and why files were skipped.
                                String msg = InstructionUPloadMsgSPUtils.getString(recordID,
                                        SPNAME);
                                ReportParamsBean rptMode = new ReportParamsBean(recordID, success, msg, logPaths);
                                // Posts the merged status and paths to REPORT_FINISHED_URL.
                                reportState(rptMode);

                            }
                        });
            }
        });
    }

    /**
     * 上传文件给服务器
     */
    public ReportParamsBean uploadFile2S3(List<FileBean> fileList, String recordID, int type) {
        // Uploads each readable file and returns one result for the group: 2 if the list is empty
        // or every file failed, 9 if some failed, 1 if all succeeded.
        ReportParamsBean logUpItem;
        // A null or empty list fails the group without any upload attempt.
        if (fileList == null || fileList.isEmpty()) {
            Log.w(TAG, "fetchCommand >> queryLog >> logFile is empty !");
            logUpItem = new ReportParamsBean(recordID, UPLOAD_FAILURE, "", null);
            InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                    "未找到日志", SPNAME);
        } else {
            // Collects one LogInfo per uploaded file, holding the returned URL, the file's time
            // range, the group type and its byte size.
            List<ReportParamsBean.LogInfo> urlList = new LinkedList<ReportParamsBean.LogInfo>();
            // Counts files that were skipped or failed. Example: three files, one missing on disk
            // and two uploaded, leaves failCount at 1 and gives status 9 with two entries.
            int failCount = 0;
            InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                    "收集到" + fileList.size() + "个文件", SPNAME);
            // Files are uploaded one after another on the calling thread, so a large group holds
            // the pool thread for its whole duration.
            for (FileBean fBean : fileList) {
                File file;
                try {
                    // An empty path, a path that is not an existing regular file, or an exception
                    // while checking the file all count as one failure.
                    if (!TextUtils.isEmpty(fBean.mNativePath)) {
                        file = new File(fBean.mNativePath);
                        if (!file.exists() || !file.isFile()) {
                            failCount++;
                            continue;
                        } else if (file.length() > ELEVEN_MB) {
                            // The note names the oversize file's path so the report shows which
                            // file was dropped.
                            failCount++;
                            InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                                    fBean.mNativePath + "文件超过10M限制", SPNAME);
                            continue;
                        }
                    } else {
                        failCount++;
                        continue;
                    }
                } catch (Exception e) {
                    failCount++;
                    continue;
                }

                // Synchronous upload under the salvageLog key as UTF-8 plain text; an empty
                // returned URL counts as a failure.
                String url = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext())
                        .syncUploadFile("salvageLog", MediaType.parse("text/plain;charset=UTF-8"), null, fBean.mNativePath);

                // file.length() is read again here, after the upload, for the size stored in
                // LogInfo.
                if (!TextUtils.isEmpty(url)) {
                    urlList.add(new ReportParamsBean.LogInfo(url, fBean.mStartTime, fBean.mEndTime, type, file.length()));
                } else {
                    failCount++;
                }
            }

            // Every file failed, so nothing is reported as uploaded and the result carries null
            // paths.
            if (failCount == fileList.size()) {
                InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                        failCount + "个文件上传失败", SPNAME);
                logUpItem = new ReportParamsBean(recordID, UPLOAD_FAILURE, "", null);
            } else if (failCount > 0) {
                InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                        "部分上传成功", SPNAME);
                // The partial result keeps the URLs of the files that did upload.
                logUpItem = new ReportParamsBean(recordID, UPLOAD_SUCCESS_PART, "", urlList);
            } else {
                InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                        "全部上传成功", SPNAME);
                logUpItem = new ReportParamsBean(recordID, UPLOAD_SUCCESS, "", urlList);
            }
        }
        return logUpItem;
    }

    /**
     * 通知客户端多方日志回捞
     */
    public Map<Integer, List<FileBean>> getOtherFile(final SalvageInfo info) {
        // Finds extra log files from the registered listeners for this record and returns them
        // grouped by listener key.
        int infoType = info.getInfoType();

        Map<Integer, List<FileBean>> needOtherLog = new HashMap<>();

        // With no listeners registered, an empty map is returned and callers only add a note.
        if (pushLogFilePathListeners != null && pushLogFilePathListeners.size() > 0) {
            // A system-log record asks every registered listener for files; any other info type
            // asks only the listener registered under that same type.
            if (com.ke.crashly.salvage.bean.SalvageInfo.TYPE_SYSTEM_LOG == infoType) {
                for (Map.Entry<Integer, SalvageHelper.PushLogFilePathListener> entry : pushLogFilePathListeners.entrySet()) {
                    SalvageHelper.PushLogFilePathListener listener = entry.getValue();
                    // Each listener gets the record converted to the server bean type and returns
                    // its files for that record.
                    List<FileBean> otherFile = listener.pushFilePaths(com.ke.crashly.salvage.bean.SalvageInfo.tran(info));
                    if (otherFile != null && otherFile.size() > 0) {
                        needOtherLog.put(entry.getKey(), otherFile);
                    }
                }
            } else {
                // No listener under this type means nothing is added for the record.
                if (pushLogFilePathListeners.get(infoType) != null) {
                    SalvageHelper.PushLogFilePathListener listener = pushLogFilePathListeners.get(infoType);
                    List<FileBean> otherFile = listener.pushFilePaths(com.ke.crashly.salvage.bean.SalvageInfo.tran(info));
                    if (otherFile != null && otherFile.size() > 0) {
                        needOtherLog.put(infoType, otherFile);
                    }
                }
            }
        }

        // Groups with null or empty lists are left out, so every entry in the map holds at least
        // one file.
        return needOtherLog;
    }

    /**
     * 配置信息从这里查询
     *
     * @Deprecated 使用{@link #fetchCommand()}
     */
    @Deprecated
    public void pollingSalvage() {
        // Same signed poll as fetchCommand but without the app-context check, so it expects the
        // HTTP server module to be set up already.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("appIdentifier", LJQAppInfoManager.getInstance(LJQUploadUtils.getAppContext()).getPackageName());
        params.put("udid", LJQCommonDataHelper.getInstance().getUdid());
        LogUtil.d("日志回捞", "UDID:  " + LJQCommonDataHelper.getInstance().getUdid());
        // Signed the same way as fetchCommand, over POLLING_URL with GET.
        String authorizationStr = LJGatewayAuthUtils.createAuthorizationStr(sConfig.getAccessKeyId(), sConfig.getAccessKeySecret(), "GET", POLLING_URL, LJGatewayConstants.getHost(sConfig.isDebug()), params);
        sCurrentApi.getRecord(authorizationStr, params).enqueue(new Callback<RecordInfo>() {
            @Override
            public void onResponse(Call<RecordInfo> call, final Response<RecordInfo> response) {
                // Only a successful response with a non-empty data list is looked at.
                if (response != null && response.isSuccessful() && response.body() != null && CollectionUtil.isNotEmpty(response.body().getData())) {

                    List<com.ke.crashly.salvage.bean.SalvageInfo> infoItems = response.body().getData();
                    for (com.ke.crashly.salvage.bean.SalvageInfo info : infoItems) {
                        LogUtil.d("日志回捞", new Gson().toJson(info));
                        // Only network-monitoring records are acted on here; records of any other
                        // type are logged and left unhandled.
                        if (info.getInfoType() == com.ke.crashly.salvage.bean.SalvageInfo.TYPE_NETWORK_MONITORING) {
                            uploadLocalNetDetailLog(info.getStartTime(), info.getEndTime(), info.getRecordId());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RecordInfo> call, Throwable t) {

            }
        });
    }

    /**
     * 上传日志给服务端
     *
     * @param startTime 起始事件时间
     * @param endTime   终止时间
     * @param recordID  信息id
     * @Deprecated 使用{@link #uploadLogFile(SalvageInfo)}
     */
    @Deprecated
    public void uploadLocalNetDetailLog(final long startTime, final long endTime, final String recordID) {
        // The traffic module's upload runs on a pool thread.
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // Looks up the traffic-stats implementation by class name through KeServiceLoader;
                // when it cannot be loaded, nothing is uploaded and no report is sent.
                GlobalTrafficstats mNetInfoImpl = KeServiceLoader.load(GlobalTrafficstats.class, "com.ke.trafficstats.impl.GlobalTrafficsImpl", false);
                if (mNetInfoImpl != null) {
                    mNetInfoImpl.uploadLocalNetDetailLog(startTime, endTime, recordID);
                    //上传成功之后告知服务端
                    ReportParamsBean reportParamsBean = new ReportParamsBean(recordID, UPLOAD_SUCCESS, "上传成功");
                    // Reported as success as soon as the traffic module's upload call returns.
                    reportState(reportParamsBean);
                }

            }
        });
    }

    /**
     * 完成消息上报
     *
     * @param bean 上报内容
     */
    public void reportState(final ReportParamsBean bean) {
        // Signs a POST to REPORT_FINISHED_URL with no query parameters, since the report travels
        // in the JSON body.
        String authorizationStr = LJGatewayAuthUtils.createAuthorizationStr(sConfig.getAccessKeyId(), sConfig.getAccessKeySecret(), "POST", REPORT_FINISHED_URL,
                LJGatewayConstants.getHost(sConfig.isDebug()), null);
        // A plain new Gson() leaves null fields of the bean out of the body, unlike the configured
        // sGson.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(bean));
        try {
            // An empty body stops the report; if contentLength throws, the exception is ignored
            // and the report is still sent.
            if (body.contentLength() <= 0) {
                return;
            }
        } catch (IOException e) {
        }
        // Asynchronous; the response callback runs for any HTTP status, not only for success.
        sCurrentApi.postSalvageInfos(authorizationStr, body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                // Any server answer clears this record's stored notes; a network failure keeps
                // them.
                if (bean != null) {
                    InstructionUPloadMsgSPUtils.cleanMsg(LJQUploadUtils.getAppContext(), bean.recordId, SPNAME);
                }
                // The listener receives the Retrofit response on success and null on failure.
                if (resposeLisener != null) {
                    resposeLisener.OnResult(response);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (resposeLisener != null) {
                    resposeLisener.OnResult(null);
                }
            }
        });
    }

    /**
     * 完成消息上报
     *
     * @param bean 上报内容
     */
    public void reportStatev2(final ReportParamsBean bean) {
        // Same as reportState but signed for and posted to REPORT_FINISHED_URLV2; upload's path
        // uses this one.
        String authorizationStr = LJGatewayAuthUtils.createAuthorizationStr(sConfig.getAccessKeyId(), sConfig.getAccessKeySecret(), "POST", REPORT_FINISHED_URLV2,
                LJGatewayConstants.getHost(sConfig.isDebug()), null);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(bean));
        try {
            if (body.contentLength() <= 0) {
                return;
            }
        } catch (IOException e) {
        }
        // Callbacks behave like those in reportState: any answer clears the notes and passes the
        // response on, while a failure passes null.
        sCurrentApi.postSalvageInfosV2(authorizationStr, body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (bean != null) {
                    InstructionUPloadMsgSPUtils.cleanMsg(LJQUploadUtils.getAppContext(), bean.recordId, SPNAME);
                }
                if (resposeLisener != null) {
                    resposeLisener.OnResult(response);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (resposeLisener != null) {
                    resposeLisener.OnResult(null);
                }
            }
        });
    }


    /**
     * Callback with the report's Retrofit response, or null when the request failed.
     */
    public interface ServerResposeLisener {
        void OnResult(Response response);
    }

    /**
     * Stored in a static field, so it replaces any earlier listener for every instance.
     */
    public void setOnServerResposeLisener(ServerResposeLisener lisener) {
        SalvageApi.resposeLisener = lisener;
    }

    /**
     * Listeners keyed by log type that supply extra files for salvage; ConcurrentHashMap allows
     * registration from other threads while getOtherFile iterates, and rejects null keys and
     * values.
     */
    public ConcurrentHashMap<Integer, SalvageHelper.PushLogFilePathListener> pushLogFilePathListeners = new ConcurrentHashMap<>(8);

    /**
     * 通知服务器转储
     *
     * @param start     开始时间
     * @param end       结束时间
     *                  <p>
     *                  框架层面的上传
     */
    protected void upload(final long start, final long end,
                          String identify, String appVersionName, final boolean otherLogUpload) {
        //1.基本信息初始化
        HttpsParams httpsParams = new HttpsParams(LJQCommonDataHelper.getInstance().getUdid(),
                identify, start, end, 2895279999999L, "android", appVersionName);
        // The HTTP parameters must be set up before fetchConfigurationInfoV2, which fetches the
        // record this upload is tied to.
        LjLogApi.inite(httpsParams);
        //2.获取到配置信息
        LjLogApi.fetchConfigurationInfoV2(new LjLogApi.OnResultLisener() {
            @Override
            public void getResult(SalvageInfo salvageInfo) {
                // A null result only logs an error; nothing is uploaded or reported.
                if (salvageInfo != null) {
                    // The fetched record replaces the shared field and then has its time window
                    // overwritten with the caller's start and end.
                    SalvageApi.this.salvageInfo = salvageInfo;
                    SalvageApi.this.salvageInfo.setStartTime(start);
                    SalvageApi.this.salvageInfo.setEndTime(end);
                    //3.上传文件
                    uploadLogFile(SalvageApi.this.salvageInfo, otherLogUpload);
                } else {
                    Log.e(TAG, "SalvageInfo为null");
                }
            }
        });

    }

    /**
     * 上传日志给服务端
     *
     * @param salvageInfo 基本信息
     */
    private void uploadLogFile(final SalvageInfo salvageInfo, final boolean otherLogUpload) {
        // Same gather, merge and report flow as the public uploadLogFile, but listener files are
        // only included when otherLogUpload is true, and the result goes to reportStatev2.
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                final String recordID = salvageInfo.getRecordId();
                /**
                 * 汇总各类型的上传结果
                 */
                final List<ReportParamsBean> reportParamsBeans = new ArrayList<>();

                InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                        "系统：", SPNAME);
                //先上传系统的日志
                final List<FileBean> sysFileList = new ArrayList<>();
                LogCollectSDK.getFilesPath(salvageInfo.getStartTime(),
                        salvageInfo.getEndTime(), new LogCollectSDK.QueryResultCallBack<List<FileBean>>() {
                            @Override
                            public void onResultCallback(List<FileBean> nativePath) {
                                // Any exception in this callback is logged through KeLog instead
                                // of reaching LogCollectSDK, and in that case no report is sent.
                                try {
                                    // A null file list from LogCollectSDK skips both the upload
                                    // and the report.
                                    if (nativePath != null) {
                                        sysFileList.addAll(nativePath);
                                        reportParamsBeans.add(uploadFile2S3(sysFileList, recordID, UPLOAD_SUCCESS_PART));
                                        // When false, only the system files are uploaded and the
                                        // merged status comes from that one group.
                                        if (otherLogUpload) {
                                            //上传注册的内容
                                            Map<Integer, List<FileBean>> otherFile = getOtherFile(salvageInfo);
                                            if (otherFile.isEmpty()) {
                                                InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID, "未找到三方日志", SPNAME);
                                            }
                                            //又上传其他不同类型的内容
                                            for (Map.Entry<Integer, List<FileBean>> entry : otherFile.entrySet()) {
                                                InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID,
                                                        "类型：" + entry.getKey().toString(), SPNAME);
                                                ReportParamsBean otherBean = uploadFile2S3(entry.getValue(), recordID, entry.getKey());
                                                reportParamsBeans.add(otherBean);
                                            }
                                        }



                                        int success = UPLOAD_SUCCESS_PART;  //上传状态：成功、失败，还是部分成功，不要传递额外的字段
                                        boolean partLoadSucess = false;
                                        boolean fullLoadSucess = false;
                                        boolean fullLoadFailuer = false;
                                        //汇总所有上传成功的logUpbean
                                        List<ReportParamsBean.LogInfo> logPaths = new ArrayList<ReportParamsBean.LogInfo>();
                                        for (ReportParamsBean rptems : reportParamsBeans) {
                                            switch (rptems.status) {
                                                case UPLOAD_SUCCESS:
                                                    fullLoadSucess = true; //全部上传成功
                                                    if (rptems.logPaths != null && rptems.logPaths.size() > 0) {
                                                        logPaths.addAll(rptems.logPaths);
                                                    }
                                                    break;
                                                case UPLOAD_SUCCESS_PART:
                                                    partLoadSucess = true;       //部分成功
                                                    if (rptems.logPaths != null && rptems.logPaths.size() > 0) {
                                                        logPaths.addAll(rptems.logPaths);
                                                    }
                                                    break;
                                                case UPLOAD_FAILURE:
                                                    fullLoadFailuer = true;      //全部上传失败
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        if (partLoadSucess || (fullLoadSucess && fullLoadFailuer)) {
                                            //1.存在部分上传成功，无论是否有全部上传失败；2.存在多种类型的上传，且上传状态不同的各个不同的上传
                                            success = UPLOAD_SUCCESS_PART;
                                        } else if (fullLoadSucess) {
                                            //只上传了一种类型且全部上传成功
                                            success = UPLOAD_SUCCESS;
                                        } else if (fullLoadFailuer) {
                                            //只上传了一种类型且上传全部失败
                                            success = UPLOAD_FAILURE;
                                        }

                                        // Notes saved under this record ID during the run become
                                        // the report message.
                                        String msg = InstructionUPloadMsgSPUtils.getString(recordID,
                                                SPNAME);
                                        ReportParamsBean rptMode = new ReportParamsBean(recordID, success, msg, logPaths);
                                        // This path reports to the V2 endpoint; the command-driven
                                        // path uses reportState.
                                        reportStatev2(rptMode);
                                    }
                                } catch (Exception ex) {
                                    // Logs the exception message through KeLog.release; no status
                                    // is reported for this run.
                                    KeLog.release(1, 3, "crash日志主动上次:", ex.getMessage());
                                }
                            }
                        });
            }
        });
    }

}
