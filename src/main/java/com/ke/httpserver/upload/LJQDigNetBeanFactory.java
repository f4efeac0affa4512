/*
 * Turns stored upload records into request beans, one builder per record type, and two dispatchers
 * choose the builder from a type string. Every builder returns null for a null or empty list,
 * copies each record id into ids in list order, and sets type and listJson. listJson is the lone
 * record's JSON as stored, or the records' arrays merged into one. Each builder then looks up the
 * URL from LJQUploadUtils by a type key and stamps a framework label, platform "android" and the
 * shared sid. Some builders also add device, environment or log-context fields.
 */
package com.ke.httpserver.upload;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.bean.LJQSysLogContext;
import com.ke.httpserver.bean.LJQSysLogDigNetBean;
import com.ke.httpserver.bean.LJQTrafficStatsDigNetBean;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.utils.LJQAppInfoManager;

import java.util.ArrayList;
import java.util.List;

public class LJQDigNetBeanFactory {

    /**
     * Wraps the single record in a one-element list so the same list builders serve both entry
     * points. The record's own type picks the builder, and any type not listed gives null. With
     * one element, each builder passes the record's listJson through unchanged instead of merging
     * it.
     */
    public static LJQDigNetBean inflateToDigNetBean(LJQDBBean dbBean) {
        if (null == dbBean) {
            return null;
        }

        List<LJQDBBean> dbBeanList = new ArrayList<>();
        dbBeanList.add(dbBean);
        if (TextUtils.equals(dbBean.type, "basic")) {
            return inflateToDigNetBeanForBasicData(dbBeanList);
        } else if (TextUtils.equals(dbBean.type, "crash")
                || TextUtils.equals(dbBean.type, "anr")) {
            return inflateToDigNetBeanForCrash(dbBeanList);
        } else if (TextUtils.equals(dbBean.type, "netstats")
                || TextUtils.equals(dbBean.type, "netstats_detail")) {
            return inflateBasicDataForNetStats(dbBeanList);
        } else if (TextUtils.equals(dbBean.type, "custom_reporter")) {
            return inflateBasicDataForCustomReporter(dbBeanList);
        } else if (TextUtils.equals(dbBean.type, "flutter_error_reporter")) {
            return inflateBasicDataForFlutterErrorReporter(dbBeanList);
        } else if (TextUtils.equals(dbBean.type, "custom_event")) {
            return inflateBasicDataForCustomEvent(dbBeanList);
        } else if (TextUtils.equals(dbBean.type, "new_custom_event")) {
            return inflateBasicDataForNewCustomEvent(dbBeanList);
        } else if (TextUtils.equals(dbBean.type, "system_log")) {
            return inflateBasicDataForSysLog(dbBeanList);
        } else if (TextUtils.equals(dbBean.type, "jank_reporter")) {
            // Both jank variants share one builder; the string passed here only selects the
            // framework label.
            return inflateBasicDataForJank(dbBeanList, "jank_reporter");
        } else if (TextUtils.equals(dbBean.type, "flutter_jank_reporter")) {
            return inflateBasicDataForJank(dbBeanList, "flutter_jank_reporter");
        }

        return null;
    }

    /**
     * Same dispatch as the single-record overload, but keyed by the caller's type instead of a
     * record's. It returns null for a null or empty list before the type is checked, and also for
     * any type not listed.
     */
    public static LJQDigNetBean inflateToDigNetBean(String type, List<LJQDBBean> dbBeanList) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }

        if (TextUtils.equals(type, "basic")) {
            return inflateToDigNetBeanForBasicData(dbBeanList);
        } else if (TextUtils.equals(type, "crash")
                || TextUtils.equals(type, "anr")) {
            return inflateToDigNetBeanForCrash(dbBeanList);
        } else if (TextUtils.equals(type, "netstats")
                || TextUtils.equals(type, "netstats_detail")) {
            return inflateBasicDataForNetStats(dbBeanList);
        } else if (TextUtils.equals(type, "custom_reporter")) {
            return inflateBasicDataForCustomReporter(dbBeanList);
        } else if (TextUtils.equals(type, "flutter_error_reporter")) {
            return inflateBasicDataForFlutterErrorReporter(dbBeanList);
        } else if (TextUtils.equals(type, "custom_event")) {
            return inflateBasicDataForCustomEvent(dbBeanList);
        } else if (TextUtils.equals(type, "new_custom_event")) {
            return inflateBasicDataForNewCustomEvent(dbBeanList);
        } else if (TextUtils.equals(type, "system_log")) {
            return inflateBasicDataForSysLog(dbBeanList);
        } else if (TextUtils.equals(type, "jank_reporter")) {
            return inflateBasicDataForJank(dbBeanList, "jank_reporter");
        } else if (TextUtils.equals(type, "flutter_jank_reporter")) {
            return inflateBasicDataForJank(dbBeanList, "flutter_jank_reporter");
        }
        return null;
    }

    /**
     * Serves both crash and anr records. The type is taken from the first record, so the URL
     * lookup follows it, and a mixed list is sent under the first record's type.
     */
    public static LJQDigNetBean inflateToDigNetBeanForCrash(List<LJQDBBean> dbBeanList) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }
        LJQDigNetBean digNetBean = new LJQDigNetBean();
        // ids drives the later database update or delete, so its length and order match the list.
        // It is filled from every record whether or not that record's JSON survives merging.
        digNetBean.ids = new long[dbBeanList.size()];
        int index = 0;
        for (LJQDBBean dbBean : dbBeanList) {
            digNetBean.ids[index++] = dbBean.id;
        }
        digNetBean.type = dbBeanList.get(0).type;
        // One record keeps its listJson as stored, without parsing. Several records are parsed and
        // flattened into one array by convertDBBeansToJsonArray.
        if (dbBeanList.size() == 1) {
            digNetBean.listJson = dbBeanList.get(0).listJson;
        } else {
            digNetBean.listJson = convertDBBeansToJsonArray(dbBeanList);
        }
        digNetBean.url = LJQUploadUtils.getInstance().fetchUrl(digNetBean.type);

        digNetBean.cydetec_base_framework = "LJBaseCrashReporter";
        digNetBean.platform = "android";
        digNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        return digNetBean;
    }

    public static LJQDigNetBean inflateToDigNetBeanForBasicData(List<LJQDBBean> dbBeanList) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }

        LJQDigNetBean digNetBean = new LJQDigNetBean();
        digNetBean.ids = new long[dbBeanList.size()];
        int index = 0;
        for (LJQDBBean dbBean : dbBeanList) {
            digNetBean.ids[index++] = dbBean.id;
        }
        // Type and URL key are fixed to basic here, whatever type the records carry.
        digNetBean.type = "basic";
        if (dbBeanList.size() == 1) {
            digNetBean.listJson = dbBeanList.get(0).listJson;
        } else {
            digNetBean.listJson = convertDBBeansToJsonArray(dbBeanList);
        }
        digNetBean.url = LJQUploadUtils.getInstance().fetchUrl("basic");

        digNetBean.cydetec_base_framework = "LJBaseContext";
        digNetBean.platform = "android";
        digNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        return digNetBean;
    }

    /**
     * Returns the traffic-stats subtype, which adds udid, OS version, model, package name, app
     * version, build version and app name to the common fields. Type comes from the first record,
     * so netstats and netstats_detail each look up their own URL.
     */
    public static LJQTrafficStatsDigNetBean inflateBasicDataForNetStats(List<LJQDBBean> dbBeanList) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }

        LJQTrafficStatsDigNetBean digNetBean = new LJQTrafficStatsDigNetBean();
        digNetBean.ids = new long[dbBeanList.size()];
        int index = 0;
        for (LJQDBBean dbBean : dbBeanList) {
            digNetBean.ids[index++] = dbBean.id;
        }
        digNetBean.type = dbBeanList.get(0).type;
        if (dbBeanList.size() == 1) {
            digNetBean.listJson = dbBeanList.get(0).listJson;
        } else {
            digNetBean.listJson = convertDBBeansToJsonArray(dbBeanList);
        }
        digNetBean.url = LJQUploadUtils.getInstance().fetchUrl(digNetBean.type);
        digNetBean.cydetec_base_framework = "LJBaseProberNetwork";
        digNetBean.platform = "android";
        digNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        digNetBean.udid = LJQCommonDataHelper.getInstance().getUdid();
        digNetBean.osVersion = LJQSysUtil.getOSVersion();
        digNetBean.model = LJQSysUtil.getModel();
        digNetBean.packageName = LJQSysUtil.getPackageName(LJQUploadUtils.getAppContext());
        digNetBean.appVersion = LJQSysUtil.getReleaseVersion();
        digNetBean.buildVersion = LJQSysUtil.getBuildVersion();
        digNetBean.appName = LJQAppInfoManager.getInstance(LJQUploadUtils.getAppContext()).getAppName();
        return digNetBean;
    }

    public static LJQDigNetBean inflateBasicDataForCustomReporter(List<LJQDBBean> dbBeanList) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }

        LJQDigNetBean digNetBean = new LJQDigNetBean();
        digNetBean.ids = new long[dbBeanList.size()];
        int index = 0;
        for (LJQDBBean dbBean : dbBeanList) {
            digNetBean.ids[index++] = dbBean.id;
        }
        digNetBean.type = "custom_reporter";
        if (dbBeanList.size() == 1) {
            digNetBean.listJson = dbBeanList.get(0).listJson;
        } else {
            digNetBean.listJson = convertDBBeansToJsonArray(dbBeanList);
        }
        // The URL lookup also receives the debug flag. env is derived from the same flag: true
        // gives test and false gives release.
        digNetBean.url = LJQUploadUtils.getInstance()
                .fetchUrl("custom_reporter", LJQUploadUtils.isDebugEvn());

        digNetBean.cydetec_base_framework = "LJBaseCustomReporter2";
        digNetBean.platform = "android";
        digNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        digNetBean.env = LJQUploadUtils.isDebugEvn() ? "test" : "release";
        return digNetBean;
    }

    public static LJQDigNetBean inflateBasicDataForFlutterErrorReporter(List<LJQDBBean> dbBeanList) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }

        LJQDigNetBean digNetBean = new LJQDigNetBean();
        digNetBean.ids = new long[dbBeanList.size()];
        int index = 0;
        for (LJQDBBean dbBean : dbBeanList) {
            digNetBean.ids[index++] = dbBean.id;
        }
        digNetBean.type = "flutter_error_reporter";
        if (dbBeanList.size() == 1) {
            digNetBean.listJson = dbBeanList.get(0).listJson;
        } else {
            digNetBean.listJson = convertDBBeansToJsonArray(dbBeanList);
        }
        // Passes the debug flag to the URL lookup as custom_reporter does, but leaves env unset.
        digNetBean.url = LJQUploadUtils.getInstance().fetchUrl("flutter_error_reporter", LJQUploadUtils.isDebugEvn());

        digNetBean.cydetec_base_framework = "LJBaseFlutterError";
        digNetBean.platform = "android";
        digNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        return digNetBean;
    }

    public static LJQDigNetBean inflateBasicDataForCustomEvent(List<LJQDBBean> dbBeanList) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }

        LJQDigNetBean digNetBean = new LJQDigNetBean();
        digNetBean.ids = new long[dbBeanList.size()];
        int index = 0;
        for (LJQDBBean dbBean : dbBeanList) {
            digNetBean.ids[index++] = dbBean.id;
        }
        digNetBean.type = "custom_event";
        if (dbBeanList.size() == 1) {
            digNetBean.listJson = dbBeanList.get(0).listJson;
        } else {
            digNetBean.listJson = convertDBBeansToJsonArray(dbBeanList);
        }
        digNetBean.url = LJQUploadUtils.getInstance().fetchUrl(digNetBean.type);

        digNetBean.cydetec_base_framework = "LJBaseCustomReporter2";
        digNetBean.platform = "android";
        digNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        return digNetBean;
    }

    /**
     * Handles new_custom_event records, yet labels the bean custom_event and fetches the
     * custom_event URL. Only the framework label LJBaseCustomEvent sets its output apart from
     * inflateBasicDataForCustomEvent.
     */
    public static LJQDigNetBean inflateBasicDataForNewCustomEvent(List<LJQDBBean> dbBeanList) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }

        LJQDigNetBean digNetBean = new LJQDigNetBean();
        digNetBean.ids = new long[dbBeanList.size()];
        int index = 0;
        for (LJQDBBean dbBean : dbBeanList) {
            digNetBean.ids[index++] = dbBean.id;
        }
        digNetBean.type = "custom_event";
        if (dbBeanList.size() == 1) {
            digNetBean.listJson = dbBeanList.get(0).listJson;
        } else {
            digNetBean.listJson = convertDBBeansToJsonArray(dbBeanList);
        }
        digNetBean.url = LJQUploadUtils.getInstance().fetchUrl(digNetBean.type);

        digNetBean.cydetec_base_framework = "LJBaseCustomEvent";
        digNetBean.platform = "android";
        digNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        return digNetBean;
    }

    public static LJQDigNetBean inflateBasicDataForJank(List<LJQDBBean> dbBeanList, String originType) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }
        LJQDigNetBean digNetBean = new LJQDigNetBean();
        digNetBean.ids = new long[dbBeanList.size()];
        int index = 0;
        for (LJQDBBean dbBean : dbBeanList) {
            digNetBean.ids[index++] = dbBean.id;
        }
        // Both origins are labelled jank_reporter and sent to the URL looked up for anr.
        digNetBean.type = "jank_reporter";
        if (dbBeanList.size() == 1) {
            digNetBean.listJson = dbBeanList.get(0).listJson;
        } else {
            digNetBean.listJson = convertDBBeansToJsonArray(dbBeanList);
        }
        digNetBean.url = LJQUploadUtils.getInstance().fetchUrl("anr");

        // Only the exact string jank_reporter gives LJBaseJankReporter. Any other originType, null
        // included, gives the Flutter label.
        digNetBean.cydetec_base_framework = "jank_reporter".equals(originType) ? "LJBaseJankReporter" : "LJBaseFlutterJankReporter";
        digNetBean.platform = "android";
        digNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        return digNetBean;
    }

    /**
     * Returns the system-log subtype, which carries a log_context besides the common fields. Type
     * and URL follow the first record.
     */
    public static LJQSysLogDigNetBean inflateBasicDataForSysLog(List<LJQDBBean> dbBeanList) {
        if (null == dbBeanList || LJQTools.isEmpty(dbBeanList)) {
            return null;
        }
        LJQSysLogDigNetBean digNetBean = new LJQSysLogDigNetBean();
        digNetBean.ids = new long[dbBeanList.size()];
        int index = 0;
        for (LJQDBBean dbBean : dbBeanList) {
            digNetBean.ids[index++] = dbBean.id;
        }
        digNetBean.type = dbBeanList.get(0).type;
        if (dbBeanList.size() == 1) {
            digNetBean.listJson = dbBeanList.get(0).listJson;
        } else {
            digNetBean.listJson = convertDBBeansToJsonArray(dbBeanList);
        }
        digNetBean.url = LJQUploadUtils.getInstance().fetchUrl(digNetBean.type);
        digNetBean.cydetec_base_framework = "LJBaseLogger";
        digNetBean.platform = "android";
        digNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        // log_context.sid comes from the first record's recordTag, while the top-level sid comes
        // from the shared helper, so the two can differ.
        digNetBean.log_context = new LJQSysLogContext();
        digNetBean.log_context.udid = LJQCommonDataHelper.getInstance().getUdid();
        digNetBean.log_context.identifier = LJQSysUtil.getPackageName(LJQUploadUtils.getAppContext());
        digNetBean.log_context.sid = dbBeanList.get(0).recordTag;
        return digNetBean;
    }

    /**
     * @return 多个DBBeanJson转为成一个JsonArray
     */
    public static String convertDBBeansToJsonArray(List<LJQDBBean> dbBeanList) {
        // When LJQTools.isEmpty reports the list empty, the result is an empty string rather than
        // an empty JSON array.
        if (LJQTools.isEmpty(dbBeanList)) {
            return "";
        }
        JsonArray jsonArray = new JsonArray();
        for (LJQDBBean dbBean : dbBeanList) {
            try {
                // Each record's listJson must parse to a JSON array, and its elements are appended
                // flat: for example, [1,2] and [3] give [1,2,3]. A record that is malformed or not
                // an array is logged and left out, and the remaining records still merge.
                JsonArray array = new JsonParser().parse(dbBean.listJson).getAsJsonArray();
                jsonArray.addAll(array);
            } catch (Throwable e) {
                LJQTools.w("convertDBBeansToJsonArray e:" + e.toString());
            }
        }
        return jsonArray.toString();
    }
}
