/*
 * Builds one non-fatal error report and uploads it in the background. A caller fills an
 * ErrorBuilder with type, subtype, JSON or string info, a stack trace as a Throwable or a String,
 * and a page tag. build() hands the builder to the constructor, which copies the stack settings
 * and has DataAssemblyHelper turn the rest into an LJCustomErrorBean. upload() or
 * uploadWithUrlCallBack() then checks the report switch and that LJQUploadUtils is ready, and
 * posts a task to LJThreadPool. That task assembles app, device, system, runtime and user info
 * into a NonFatalData, serialises it with Gson and queues it under custom_reporter; a sort of 20
 * also fetches report info through LJGatewayApi for the callback.
 */
package com.ke.non_fatal_error;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.sample.LJTSSampleManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.non_fatal_error.model.IdTransUrlRequestInfo;
import com.ke.non_fatal_error.model.LJCustomErrorBean;
import com.ke.non_fatal_error.model.NonFatalData;
import com.ke.non_fatal_error.model.StackInfo;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NonFatalErrorClient {

    /**
     * Built once in the constructor from the builder; its sort, errorID, timestamp, type and
     * extras feed both the gateway request and the uploaded payload.
     */
    private LJCustomErrorBean customInfo;
    private Throwable throwable;
    private String stackTrace;
    /**
     * Together with throwable and stackTrace, decides whether makeNonDataInstance asks
     * DataAssemblyHelper for a StackInfo.
     */
    private boolean isAutoStackTrace;
    /**
     * Assigned in uploadWithUrlCallBack just before the background task is posted, so
     * makeNonDataInstance must only run after that assignment.
     */
    private Context mContext;

    public NonFatalErrorClient(ErrorBuilder builder) {
        this.customInfo = DataAssemblyHelper.getInstance().getCustomerInfo(builder);
        this.isAutoStackTrace = builder.isAutoStackTrace();
        this.stackTrace = builder.getStackTrace();
        this.throwable = builder.getThrowable();
    }

    /**
     * Takes the same path as uploadWithUrlCallBack with no callback, so a sort-20 report is still
     * uploaded but makes no gateway lookup.
     */
    public void upload() {
        uploadWithUrlCallBack(null);
    }

    /**
     * 异步任务执行数据组装，sort 为 20 时通过 callBack 获取上报信息
     *
     * @param callBack 接收上报信息的回调，可为 null
     */
    public void uploadWithUrlCallBack(final IDTransUrlCallBack callBack) {

        // Sort 20 skips the switch check, so such reports go on even when the non-fatal switch is
        // off; every other sort, a null sort included, needs the switch open.
        if (!String.valueOf(20).equals(customInfo.sort)) { // 20为特例

			/*
			 关闭开关的情况下则不再进行上传操作
			 */
            if (!ReportSwitch.getInstance().isOpenNonfatalError()) {
                LJQTools.w("NonFatalError switch not open !");
                return;
            }
        }

        //LJQUploadUtils 未初始化时不上传
        try {
            // Called only for its exception: if it throws, the upload utility is not set up and
            // the report is dropped before any thread work starts.
            LJQUploadUtils.getInstance();
        } catch (Exception e) {
            LJQTools.w("NonFatalError init base on CrashHttpServer");
            return;
        }
        mContext = LJQUploadUtils.getAppContext();
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // For sort 20 with a callback, a request holding error ID, package name, exception
                // time and the android platform tag goes through the gateway API; this runs in
                // addition to the regular upload below, not instead of it.
                if (String.valueOf(20).equals(customInfo.sort)) {
                    if (callBack != null) {
                        String identifier = LJQAppInfoManager.getInstance(mContext).getPackageName();
                        IdTransUrlRequestInfo requestInfo = new IdTransUrlRequestInfo();
                        requestInfo.setError_id(customInfo.errorID);
                        requestInfo.setIdentifier(identifier);
                        requestInfo.setExcp_time(customInfo.timestamp);
                        requestInfo.setPlatform("android");//需要加android平台标识
                        LJGatewayApi api = new LJGatewayApi(
                                LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl);
                        api.fetchReportInfo(requestInfo, callBack);
                    }
                }
                if (customInfo == null) {
                    return;
                }
                // Sampling by error type: when LJTSSampleManager declines, the report is dropped
                // after a warning.
                if (!LJTSSampleManager.getInstance(mContext).shouldUploadCustomerError(customInfo.type)) {
                    LJQTools.w("NonFatalError init base on CrashHttpServer");
                    return;
                }
                // The whole payload becomes a single JSON string, wrapped in a one-element list
                // because asyncUploadLJQData takes a list of strings.
                NonFatalData data = makeNonDataInstance();
                String s = new Gson().toJson(data);
                // The serialised report goes straight to the custom error URL (poc.gif).
                List<String> list = new ArrayList<>();
                list.add(s);
                LJQUploadUtils.getInstance().asyncUploadLJQData("custom_reporter", list);
            }
        });
    }

    /**
     * Runs on the worker thread and writes stackTrace and additionInfo into customInfo.extras, so
     * each call changes the shared bean rather than a copy.
     */
    private NonFatalData makeNonDataInstance() {
        NonFatalData data = new NonFatalData();
        data.customErrorBean = customInfo;
        data.app = DataAssemblyHelper.getInstance().getAppInfo(mContext);
        data.device = DataAssemblyHelper.getInstance().getDeviceInfo(mContext);
        data.system = DataAssemblyHelper.getInstance().getSystemInfo(mContext);
        data.runtime = DataAssemblyHelper.getInstance().getRuntimeInfo(mContext);
        data.friendship = DataAssemblyHelper.getInstance().getFriendshipInfo(mContext);

        // Stack info is gathered only when asked for or supplied; an empty stackTrace string with
        // no throwable and no auto flag adds nothing.
        if (isAutoStackTrace || throwable != null || !TextUtils.isEmpty(stackTrace)) {
            StackInfo stackInfo = DataAssemblyHelper.getInstance().getStackInfo(mContext, throwable, stackTrace);
            if (stackInfo != null) {
                try {
                    JsonParser parser = new JsonParser();
                    // Gson output is parsed back into a JsonObject so extras nests it as an
                    // object; if that fails, the same JSON is stored as a plain string property
                    // instead.
                    JsonObject jsonObject = parser.parse(new Gson().toJson(stackInfo)).getAsJsonObject();
                    data.customErrorBean.extras.add("stackTrace", jsonObject);
                } catch (Throwable e) {
                    data.customErrorBean.extras.addProperty("stackTrace", (new Gson().toJson(stackInfo)));
                }
            }
        }
        // A null or empty map adds no additionInfo key; if the map cannot be turned into a
        // JsonObject, its toString form is stored instead.
        Map<String, String> additionInfo = LJQUserInfoCollector.getUserAdditionMaps();
        if (additionInfo != null && !additionInfo.isEmpty()) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(new Gson().toJson(additionInfo)).getAsJsonObject();
                data.customErrorBean.extras.add("additionInfo", jsonObject);
            } catch (Throwable e) {
                data.customErrorBean.extras.addProperty("additionInfo", additionInfo.toString());
            }
        }

        data.user = DataAssemblyHelper.getInstance().getUserInfo();

        return data;
    }

    /**
     * Collects the fields of one report; each setter returns the builder for chaining, and build()
     * only constructs the client, so upload must still be called on it.
     */
    public static final class ErrorBuilder {
        @Deprecated
        private int sort;
        private String type;
        private String subType;
        private String jSONInfo;
        @Deprecated
        private String msg;
        private boolean isAutoStackTrace;
        private Throwable throwable;
        private String stackTrace;
        private String languageType;
        private String componentName;
        private String customErrorDomain;
        private int customErrorCode;
        private String bypass_type;
        private String bypass_value;

        /**
         * Deprecated form keyed by a numeric sort; both constructors default the page tag to type
         * "class" and the value of CurrentPageListener.sTaskTopActivityName at construction time.
         */
        @Deprecated
        public ErrorBuilder(int sort, String subType, String type) {
            this.sort = sort;
            this.subType = subType;
            this.type = type;
            this.bypass_type = "class";
            this.bypass_value = CurrentPageListener.sTaskTopActivityName;
        }

        /**
         * The third argument is stored as componentName; sort keeps its default of 0.
         */
        public ErrorBuilder(String type, String subType, String activityName) {
            this.type = type;
            this.subType = subType;
            this.componentName = activityName;
            this.bypass_type = "class";
            this.bypass_value = CurrentPageListener.sTaskTopActivityName;
        }

        public ErrorBuilder withCustomJson(String json) {
            this.jSONInfo = json;
            return this;
        }

        @Deprecated
        public ErrorBuilder errorDescription(String msg) {
            this.msg = msg;
            return this;
        }

        public ErrorBuilder withCustomStackTrace(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        /**
         * Either stack setter may be used; both values are kept and passed together to
         * getStackInfo.
         */
        public ErrorBuilder withCustomStackTrace(String stackTrace) {
            this.stackTrace = stackTrace;
            return this;
        }

        /**
         * Gson-encodes the text as a JSON string literal, so hello is stored as "hello" with
         * quotes; it replaces any earlier withCustomJson value, and the later call of the two
         * wins.
         */
        public ErrorBuilder withCustomString(String info) {
            String json = new Gson().toJson(info);
            this.jSONInfo = json;
            return this;
        }

        public ErrorBuilder componentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public ErrorBuilder languageType(String languageType) {
            this.languageType = languageType;
            return this;
        }

        /*
          自定义型错误错误域名
         */
        public ErrorBuilder customErrorDomain(String errorDomain) {
            this.customErrorDomain = errorDomain;
            return this;
        }

        /*
          自定义型错误错误码
         */
        public ErrorBuilder customErrorCode(int errorCode) {
            this.customErrorCode = errorCode;
            return this;
        }

        /**
         * 设置页面识别参数，默认为 "class" 与当前栈顶 Activity 名
         */
        public ErrorBuilder bypass(String bypass_type, String bypass_value) {
            this.bypass_type = bypass_type;
            this.bypass_value = bypass_value;
            return this;
        }

        public NonFatalErrorClient build() {
            return new NonFatalErrorClient(this);
        }

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }

        public String getCustomErrorDomain() {
            return customErrorDomain;
        }

        public int getCustomErrorCode() {
            return customErrorCode;
        }

        public int getSort() {
            return sort;
        }

        public String getjSONInfo() {
            return jSONInfo;
        }

        public String getMsg() {
            return msg;
        }

        public boolean isAutoStackTrace() {
            return isAutoStackTrace;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public String getStackTrace() {
            return stackTrace;
        }

        public String getLanguageType() {
            return languageType;
        }

        public String getComponentName() {
            return componentName;
        }

        public String getBypass_type() {
            return bypass_type;
        }

        public String getBypass_value() {
            return bypass_value;
        }

        @Deprecated
        public ErrorBuilder autoStackTrace() {
            return this;
        }
    }
}
