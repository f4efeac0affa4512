/*
 * Builds non-fatal error reports, enriches them with app, device, system, runtime, user and thread
 * details, and posts them through an upload API. `init` must run first: it stores the context,
 * builds the shared request parameters and upload API, and fetches limit rules asynchronously;
 * only a successful rule fetch sets `flag`, which allows sending. Each `ErrorBuilder.build`
 * creates a client and calls `upload` at once. `upload` drops repeats by a digest of module,
 * scene, type and subtype, then queues the report in a native or Flutter list and sends one list
 * when sending is allowed. All queues, digests and registered modules are static and shared by
 * every client.
 */
package com.ke.non_fatal_error.error;

import android.content.Context;

import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQAPPInfoBean;
import com.ke.httpserver.bean.LJQDeviceInfoBean;
import com.ke.httpserver.bean.LJQFriendshipBean;
import com.ke.httpserver.bean.LJQRuntimeInfoBean;
import com.ke.httpserver.bean.LJQSystemInfoBean;
import com.ke.httpserver.bean.LJQUserInfo;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.utils.DataCommonHelper;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.non_fatal_error.error.bean.ActionPath;
import com.ke.non_fatal_error.error.bean.AppInfo;
import com.ke.non_fatal_error.error.bean.CustomDataWrapper;
import com.ke.non_fatal_error.error.bean.CustomErrorItemData;
import com.ke.non_fatal_error.error.bean.CustomErrorParams;
import com.ke.non_fatal_error.error.bean.DeviceInfo;
import com.ke.non_fatal_error.error.bean.ErrorInfo;
import com.ke.non_fatal_error.error.bean.FriendshipInfo;
import com.ke.non_fatal_error.error.bean.MemoryInfo;
import com.ke.non_fatal_error.error.bean.PoseidoniInfo;
import com.ke.non_fatal_error.error.bean.RuntimeInfo;
import com.ke.non_fatal_error.error.bean.SystemInfo;
import com.ke.non_fatal_error.error.bean.ThreadInfo;
import com.ke.non_fatal_error.error.bean.UserInfo;
import com.ke.non_fatal_error.error.model.CustomConfig;
import com.ke.non_fatal_error.error.model.ErrorRuleResponse;
import com.ke.non_fatal_error.error.model.RegisterData;
import com.ke.non_fatal_error.error.utils.HashCodeUtils;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.pagetracks.TracksManager;
import com.cydetec.pagetracks.appstate.TracksActivityFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

/**
 * 自定义错误上报sdk
 *
 */
public class NonFatalErrorClient {

    private static CustomErrorParams params;
    private static CustomErrorUpload mUploadApi;
    private static final String TAG = "NonFatalErrorClient";
    /**
     * Pending native reports. Reports queued while `flag` is false stay here until a later
     * `upload` call finds `flag` true.
     */
    private static volatile CopyOnWriteArrayList<CustomErrorItemData> customErrorItemDataList = new CopyOnWriteArrayList<CustomErrorItemData>();
    /**
     * Pending reports whose `language` is "flutter". They are sent separately from the native
     * list, and only in a call that finds the native list empty.
     */
    private static volatile CopyOnWriteArrayList<CustomErrorItemData> customFlutterErrorItemDataList = new CopyOnWriteArrayList<CustomErrorItemData>();
    private static volatile CopyOnWriteArrayList<CustomErrorItemData> customErrorItemUploadDataList = new CopyOnWriteArrayList<CustomErrorItemData>();
    /**
     * Digests of every report accepted so far, newest first. A report whose digest is already here
     * is dropped, and nothing in this class removes entries.
     */
    private static volatile CopyOnWriteArrayList<String> code = new CopyOnWriteArrayList<String>();
    /**
     * Send threshold on the combined size of both pending lists. At 1, every accepted report sends
     * a list in the same call once `flag` is true.
     */
    private static final int MAX_SIZE = 1;
    private ErrorInfo itemData;
    private CustomErrorCallBack mCallBack;
    /**
     * Allowed rule combinations from the server, each a map of module, type, subType and scene.
     * HashMap equality compares contents, so two rules with equal values are stored only once.
     */
    private static Set<HashMap<String, Object>> registerModule = new HashSet<>();
    private static boolean sOpenNonfatalError = false;
    private static Context mContext;
    /**
     * Becomes true only in the limit-rule success callback. While it is false, `upload` queues
     * reports but never sends them, and a failed rule fetch leaves it false.
     */
    private static boolean flag = false;

    private Throwable throwable;
    private List<String> stackTrace;
    private static boolean terminal = false;


    /**
     * Tracking is started before the enable check, so activity frames are recorded even when
     * custom errors are off. When `openCustom()` is false, `params` and `mUploadApi` are never
     * set.
     */
    public static void init(final Context context, final CustomConfig config, final List<Interceptor> interceptors) {
        mContext = context;
        TracksManager.init(context);
        if (!config.openCustom()) {
            return;
        }

        sOpenNonfatalError = true;
        // `assembleParams` creates `mUploadApi`, which `getLimitRules` needs on the next lines, so
        // this call must come first.
        params = assembleParams(mContext, config, interceptors);
        LJQCommonDataHelper.init(context);

        KeLog.release(1, 3, "customError2", "init complete");
        getLimitRules(params, new LimitRulesCallBack() {
            @Override
            public void success(ErrorRuleResponse response) {
                // Keeps each rule whose version check passes and whose category is not "black",
                // and records it in `registerModule`. Every other rule is removed from the
                // response list itself through the iterator.
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    for (Iterator<RegisterData> iterator = response.getData().iterator(); iterator.hasNext(); ) {
                        RegisterData registerdata = iterator.next();
                        HashMap<String, Object> mhHashMap = new HashMap<>();
                        // Compares the rule's operator and version against this app's release
                        // version from `params`. For example, ">=" with "2.3" against "2.3.1"
                        // passes.
                        boolean judge = JudgeAppVersion(registerdata, registerdata.getOperator(), registerdata.getAppReleaseVersion(), params.getApp_release_version());
                        if (judge && !registerdata.getCategory().equals("black")) {
                            mhHashMap.put("module", registerdata.getModule());
                            mhHashMap.put("type", registerdata.getType());
                            mhHashMap.put("subType", registerdata.getSubtype());
                            mhHashMap.put("scene", registerdata.getScene());
                            registerModule.add(mhHashMap);
                        } else {
                            iterator.remove();
                        }
                    }
                }
                // Set even when the response has no rules, so an empty rule list still allows
                // sending.
                flag = true;
                KeLog.release(1, 3, "customError2", "getConfig success");
            }

            @Override
            public void error(Throwable throwable) {
                throwable.printStackTrace();
                KeLog.release(1, 3, "customError2", "getConfig failed:" + android.util.Log.getStackTraceString(throwable));
            }
        });
    }

    /**
     * Collects a report's error data, callback and optional stack source. `build` both constructs
     * the client and uploads it.
     */
    public static class ErrorBuilder {
        private ErrorInfo itemData;
        private CustomErrorCallBack mCallBack;
        private Throwable throwable;
        private List<String> stackTrace;

        public ErrorBuilder(ErrorInfo itemData, CustomErrorCallBack callBack) {
            this.itemData = itemData;
            this.mCallBack = callBack;
        }

        /**
         * 使用 throwable 的描述和堆栈作为上报的堆栈。
         *
         * @param t 异常
         * @return 自己
         */
        public ErrorBuilder withCustomStackTrace(Throwable t) {
            this.throwable = t;
            return this;
        }


        /**
         * When a custom list and a throwable are both set, `collectTreadInfo` checks this list
         * first, so the list is what gets reported.
         */
        public ErrorBuilder withCustomStackTrace(List<String> sts) {
            this.stackTrace = sts;
            return this;
        }

        /**
         * Uploading happens on the caller's thread inside `build`, so a null module makes `build`
         * throw.
         */
        public NonFatalErrorClient build() {
            NonFatalErrorClient retMock = new NonFatalErrorClient(this);
            retMock.upload();
            return retMock;
        }
    }

    public NonFatalErrorClient(ErrorBuilder errorBuilder) {
        itemData = errorBuilder.itemData;
        mCallBack = errorBuilder.mCallBack;
        throwable = errorBuilder.throwable;
        stackTrace = errorBuilder.stackTrace;
    }

    /**
     * Fills in action paths and scene, dedupes, collects thread info, queues the report and
     * possibly sends. Repeated reports return without calling the callback.
     */
    public void upload() {
        // 参数校验
        checkErrorParams(itemData);

        try {
            // Frames are inserted at index 0, so `actionPath` holds the frame stack in reverse
            // order.
            List<TracksActivityFrame> listActionPath = TracksManager.getInstance().getFrameStack();
            List<ActionPath> actionPath = new ArrayList<>();
            for (TracksActivityFrame frame : listActionPath) {
                ActionPath path = new ActionPath();
                path.setClassName(frame.getActivity().getClass().getName());
                path.setTimestamp(frame.getTimestamp());
                actionPath.add(0, path);
            }
            if (!actionPath.isEmpty()) {
                itemData.setActionPaths(actionPath);
            }

            // A missing scene defaults to the current activity's class name. It is set before the
            // digest, so it becomes part of the dedupe key.
            if (itemData.getScene() == null) {
                itemData.setScene(TracksManager.getInstance().getCurrentStackActivity().getClass().getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
            KeLog.release(1, 3, "customError2", "actionPath error");

        }

        // Builds the dedupe key by joining module, scene, type and subtype with no separator, then
        // hashing the result. A null part is appended as the text "null".
        final StringBuffer module1 = new StringBuffer();
        module1.append(itemData.getModule());
        module1.append(itemData.getScene());
        module1.append(itemData.getType());
        module1.append(itemData.getSubtype());
        String digest = module1.toString();
        digest = HashCodeUtils.getDigestResult(digest);

        // 相同 module/scene/type/subtype 的错误只上报一次
        if (code.contains(digest)) {
            return;
        }

        // Thread name, id and stack come from the thread calling `upload`, which is normally the
        // thread that builds the report.
        ThreadInfo threadInfo = collectTreadInfo();

        itemData.setThread(threadInfo);
        itemData.setErrorID(UUID.randomUUID().toString());
        // The digest is recorded before the report is queued or sent, so a later report with the
        // same key is dropped even if this one was never uploaded.
        code.add(0, digest);

        if (itemData.getLanguage() != null && itemData.getLanguage().equals("flutter")) {
            customFlutterErrorItemDataList.add(assembleData());
        } else {
            customErrorItemDataList.add(assembleData());
        }

        // Only one list is sent per call, and the native list goes first. If both lists hold
        // reports, the Flutter ones wait for a call that finds the native list empty.
        if (flag) {
            if ((customErrorItemDataList.size() + customFlutterErrorItemDataList.size()) >= MAX_SIZE) {
                if (customErrorItemDataList.size() > 0) {
                    // 将customErrorItemDataList发送到服务器
                    CustomDataWrapper data = new CustomDataWrapper(customErrorItemDataList, mCallBack);
                    sendData(getParams(data));
                    customErrorItemDataList.clear();
                } else if (customFlutterErrorItemDataList.size() > 0) {
                    // 将customFlutterErrorItemDataList发送到服务器
                    CustomDataWrapper data = new CustomDataWrapper(customFlutterErrorItemDataList, mCallBack);
                    sendData(getParams(data));
                    customFlutterErrorItemDataList.clear();

                }

            }
        }
    }

    /**
     * Any exception while reading the values is swallowed, and whatever fields were set by then
     * are returned. Fields not set here, such as framework and SDK version, keep the values
     * `CustomErrorParams` starts with.
     */
    private static CustomErrorParams assembleParams(Context context, CustomConfig customConfig, List<Interceptor> interceptors) {
        CustomErrorParams params = new CustomErrorParams();
        try {
            mContext = context;
            mUploadApi = new CustomErrorUpload(customConfig, interceptors);
            params.setCydetec_base_framework("LJBaseCustomError");
            params.setApp_build_version(LJQSysUtil.getBuildVersion());
            params.setSystem_release_version(LJQSysUtil.getOSVersion());
            params.setApp_release_version(LJQAppInfoManager.getInstance(context).getPkgVerName());
            params.setDigSdkVer("2.1.2");
            params.setDevice_identifier_model(LJQSysUtil.getModel());
            params.setPlatform("Android");
            params.setApp_identifier(LJQAppInfoManager.getInstance(context).getPackageName());
            params.setSid(LJQCommonDataHelper.getInstance().getSid());
            params.setFramework_version("1");
            params.setSystem_build_version(LJQSysUtil.getSysVersion());
            params.setUdid(LJQCommonDataHelper.getInstance().getUdid());
        } catch (Exception e) {

        }
        return params;
    }


    /**
     * The error section is the builder's `ErrorInfo` object itself, so the thread, ID, scene and
     * paths set in `upload` are part of the queued item.
     */
    private CustomErrorItemData assembleData() {
        CustomErrorItemData data = new CustomErrorItemData();
        AppInfo app = collectAppInfo();
        data.setApp(app);
        DeviceInfo deviceInfo = collectDeviceInfo();
        data.setDevice(deviceInfo);
        ErrorInfo error = itemData;
        data.setError(error);
        FriendshipInfo friendshipInfo = collectFriendshipInfo();
        data.setFriendship(friendshipInfo);
        PoseidoniInfo poseidonInfo = collectPoseidoniInfo();
        data.setPoseidon(poseidonInfo);
        RuntimeInfo runtimeInfo = collectRuntimeInfo();
        data.setRuntime(runtimeInfo);
        SystemInfo systemInfo = collectSystemInfo();
        data.setSystem(systemInfo);
        UserInfo userInfo = collectUserInfo();
        data.setUser(userInfo);
        return data;
    }

    private DeviceInfo collectDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();

        // Brand, model and udid are all read from the shared helper's device bean for the stored
        // context.
        LJQDeviceInfoBean bean = DataCommonHelper.getInstance().getDeviceInfo(mContext);
        deviceInfo.setBrand(bean.brand);
        deviceInfo.setModel(bean.model);
        deviceInfo.setUdid(bean.udid);
        return deviceInfo;
    }

    private SystemInfo collectSystemInfo() {
        SystemInfo systemInfo = new SystemInfo();

        LJQSystemInfoBean bean = DataCommonHelper.getInstance().getSystemInfo(mContext);
        systemInfo.setBuild_version(LJQSysUtil.getBuildVersion());
        systemInfo.setRelease_version(bean.release_version);
        systemInfo.setRom_version(bean.rom_version);

        return systemInfo;
    }

    private RuntimeInfo collectRuntimeInfo() {
        // Memory free and size are copied from the bean's nested memory object, which therefore
        // must not be null.
        LJQRuntimeInfoBean bean = DataCommonHelper.getInstance().getRuntimeInfo(mContext);
        RuntimeInfo runtime = new RuntimeInfo();
        MemoryInfo memory = new MemoryInfo();
        memory.setFree(bean.memory.free);
        memory.setSize(bean.memory.size);
        runtime.setMemory(memory);
        runtime.setApp_start_time(bean.app_start_time);
        runtime.setJailbroken(bean.jailbroken);
        runtime.setApplication_stats(runtime.getApplication_stats());
        runtime.setCpu_arch(bean.cpu_arch);
        return runtime;
    }

    private AppInfo collectAppInfo() {
        AppInfo appInfo = new AppInfo();
        LJQAPPInfoBean bean = DataCommonHelper.getInstance().getAppInfo(mContext);
        // The channel comes from the common data helper, not from the app bean.
        appInfo.setChannel(LJQCommonDataHelper.getInstance().getChannel());
        appInfo.setRelease_version(bean.release_version);
        appInfo.setBuild_version(bean.build_version);
        appInfo.setIdentifier(bean.identifier);
        return appInfo;
    }

    private PoseidoniInfo collectPoseidoniInfo() {
        PoseidoniInfo poseidoniInfo = new PoseidoniInfo();
        // Each identifier is read separately from the common data helper singleton.
        poseidoniInfo.setIdfi(LJQCommonDataHelper.getInstance().getIdfi());
        poseidoniInfo.setIdfp(LJQCommonDataHelper.getInstance().getIdfp());
        poseidoniInfo.setSid(LJQCommonDataHelper.getInstance().getSid());
        poseidoniInfo.setUdid(LJQCommonDataHelper.getInstance().getUdid());
        return poseidoniInfo;
    }

    private FriendshipInfo collectFriendshipInfo() {
        FriendshipInfo friendshipInfo = new FriendshipInfo();
        LJQFriendshipBean bean = DataCommonHelper.getInstance().getFriendshipInfo(mContext);
        friendshipInfo.setBusiness_unique_id(bean.unique_id);
        friendshipInfo.setPush_token(LJQDigDependencyManager.getPushToken());
        friendshipInfo.setTracking_data_ids(bean.tracking_data_ids);
        return friendshipInfo;
    }

    private ThreadInfo collectTreadInfo() {
        ThreadInfo threadInfo = new ThreadInfo();
        threadInfo.setThreadName(Thread.currentThread().getName());
        // The long thread id is narrowed to int; ids beyond the int range wrap around.
        threadInfo.setThreadId((int) (Thread.currentThread().getId()));
        threadInfo.setProcessName(getProcessName(mContext));
        threadInfo.setProcessId(android.os.Process.myPid());
        List<String> stacks;
        // A non-empty custom list wins, then the throwable, otherwise the current thread's stack.
        // Only one source is ever passed to `getStackInfo`.
        if (stackTrace != null && !stackTrace.isEmpty()) {
            stacks = getStackInfo(null, stackTrace);
        } else if (throwable != null) {
            stacks = getStackInfo(throwable, null);
        } else {
            stacks = getStackInfo(null, null);
        }
        threadInfo.setStackFrames(stacks);
        return threadInfo;
    }

    private UserInfo collectUserInfo() {
        UserInfo userInfo = new UserInfo();
        LJQUserInfo ljqUserInfo = DataCommonHelper.getInstance().getUserInfo();
        // The user name, id and phone are copied as they are from the shared user info.
        userInfo.setUser_name(ljqUserInfo.name);
        userInfo.setUser_id(ljqUserInfo.userid);
        userInfo.setPhone(ljqUserInfo.phone);
        return userInfo;
    }


    /**
     * Used for the process name in each report's thread info.
     */
    public static String getProcessName(Context context) {
        return AppUtil.currentProcessName(context);
    }

    /**
     * Copies the shared request fields built in `init` onto a batch wrapper, so `params` must
     * already be set when a batch is sent.
     */
    private CustomDataWrapper getParams(CustomDataWrapper data) {
        data.setDigSdkVer(params.getDigSdkVer());
        data.setApp_build_version(params.getApp_build_version());
        data.setApp_identifier(params.getApp_identifier());
        data.setApp_release_version(params.getApp_release_version());
        data.setDevice_identifier_model(params.getDevice_identifier_model());
        data.setFramework(params.getFramework());
        data.setFramework_version(params.getFramework_version());
        data.setCydetec_base_framework(params.getCydetec_base_framework());
        data.setPlatform(params.getPlatform());
        data.setSdkVer(params.getSdkVer());
        data.setSid(params.getSid());
        data.setSystem_build_version(params.getSystem_build_version());
        data.setSystem_release_version(params.getSystem_release_version());
        data.setUdid(params.getUdid());
        return data;
    }

    /**
     * 获取上报的堆栈：优先使用 throwable，其次是自定义堆栈，否则取当前线程的堆栈
     */
    private List<String> getStackInfo(Throwable throwable, List<String> stackTrace) {
        List<String> sts;
        // The throwable's own `toString()` is placed first, e.g. "java.lang.IllegalStateException:
        // msg", followed by one string per frame.
        if (throwable != null) {
            sts = convertStackTraceElementListToListString(throwable.getStackTrace());
            sts.add(0, throwable.toString());
            return sts;
        }
        if (stackTrace != null && !stackTrace.isEmpty()) {
            return stackTrace;
        }
        // Trims the live stack by copying `st[7]` through `st[length-2]`. For a 20-frame stack,
        // the result holds 12 frames, `st[7]` to `st[18]`. A stack of 8 frames or fewer is kept
        // whole.
        try {
            StackTraceElement[] st = Thread.currentThread().getStackTrace();
            int deleteCount = 8;
            if (st.length - deleteCount > 0) {
                StackTraceElement[] st_new = new StackTraceElement[st.length - deleteCount];
                for (int i = 0; i < st.length - deleteCount; i++) {
                    st_new[i] = st[i + deleteCount - 1];
                }
                st = st_new;
            }
            return convertStackTraceElementListToListString(st);
        } catch (Throwable e) {
            LJQTools.w("getCurrentThreadStackTrace exception %s", e.toString());
            return Collections.emptyList();
        }
    }

    /**
     * Each string is one frame's `toString()`, kept in the original frame order.
     */
    private List<String> convertStackTraceElementListToListString(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        List<String> convertStackElementList = new ArrayList<>();
        for (int i = 0; i < elements.length; ++i) {
            sb.append(elements[i]);
            convertStackElementList.add(sb.toString());
            sb.setLength(0);
        }
        return convertStackElementList;
    }

    /**
     * Called first in `upload`, so a missing module throws IllegalArgumentException before any
     * tracking, dedupe or queuing.
     */
    private void checkErrorParams(ErrorInfo errorInfo) {
        if (errorInfo.getModule() == null) {
            throw new IllegalArgumentException("module in ErrorInfo can not be null");
        }
    }

    public static boolean getOpenNonfatalError() {
        return sOpenNonfatalError;
    }

    /**
     * Returns the live static set filled by the rule callback. It is empty until rules load and
     * stays empty if they fail to load.
     */
    public static Set<HashMap<String, Object>> getRegisterModule() {
        return registerModule;
    }

    private void sendData(CustomDataWrapper body) {
        // Needs `mUploadApi`, which exists only after `init` ran with custom errors enabled.
        mUploadApi.postUploadEvent(body);
    }

    private static void getLimitRules(CustomErrorParams body, LimitRulesCallBack callBack) {
        mUploadApi.getLimitRules(body, callBack);
    }

    /**
     * Accepts a rule outright when its app ID is 0, or the operator or version is null, or the
     * version is "*". Otherwise "==" and "!=" compare the strings exactly, ">=" and "<=" use
     * `compareString`, and any other operator rejects the rule.
     */
    private static boolean JudgeAppVersion(RegisterData registerData, String op, String configAppVersion, String realAppVersion) {

        if (registerData.getAppID() != 0 && op != null && configAppVersion != null && !configAppVersion.equals("*")) {
            switch (op) {
                case "==":
                    return configAppVersion.equals(realAppVersion);
                case ">=":
                    return (compareString(realAppVersion, configAppVersion) >= 0);
                case "<=":
                    return (compareString(realAppVersion, configAppVersion) <= 0);
                case "!=":
                    return !configAppVersion.equals(realAppVersion);
                default:
                    return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Compares dot-separated numeric parts only up to the shorter length, so "2.3.1" compared with
     * "2.3" gives 0 and "2.10" compared with "2.9" gives 1. A non-numeric part throws
     * NumberFormatException, and a null argument fails.
     */
    public static int compareString(String str1, String str2) {
        String[] splitstr_one = str1.split("\\.");
        String[] splitstr_two = str2.split("\\.");
        int maxlenndth = Math.min(splitstr_one.length, splitstr_two.length);
        for (int i = 0; i < maxlenndth; i++) {
            int num_one = Integer.parseInt(splitstr_one[i]);
            int num_two = Integer.parseInt(splitstr_two[i]);
            if (num_one > num_two) {
                return 1;
            } else if (num_one < num_two) {
                return -1;
            }

        }
        return 0;

    }
}
