/*
 * Entry points for reporting custom errors. The string overloads pack module, scene, type,
 * subtype, scene description and extras into an ErrorInfo and pick a stack source: a desc string
 * wrapped in a one-element list, else the Throwable, else none. uploadFlutter does the same with
 * the language set to flutter and a caller-given stack list. The ErrorInfo overloads let a report
 * through only when checkRules finds a matching registered rule and the switch from
 * NonFatalErrorClient is open, and then pass it to an ErrorBuilder along with the callback.
 */
package com.ke.non_fatal_error.error;

import android.util.Log;

import com.ke.non_fatal_error.error.bean.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * @Description: 自定义型错误上传
 */
public class CustomerError {

    public static void upload(String module, String scene, String subType, String type) {
        CustomerError.upload(module, scene, subType, type, null, null, null);
    }

    /**
     * Forwards desc and throwable with no scene description; the next overload then supplies an
     * empty extras map.
     */
    public static void upload(String module, String scene, String subType, String type, String desc, Throwable throwable) {
        CustomerError.upload(module, scene, subType, type, null, desc, throwable);
    }

    public static void upload(String module, String scene, String subType, String type, String scenedesc, String desc, Throwable throwable) {
        CustomerError.upload(module, scene, subType, type, scenedesc, new HashMap<String, Object>(), desc, throwable);
    }

    public static void upload(String module, String scene, String subType, String type, String scenedesc, HashMap<String, Object> extras, String desc, Throwable throwable) {
        ErrorInfo errorInfo = new ErrorInfo();
        // The list always holds desc, even when it is null, but is only used when desc is
        // non-null.
        ArrayList<String> stackTrace = new ArrayList<>();
        stackTrace.add(desc);
        errorInfo.setModule(module);
        errorInfo.setScene(scene);
        errorInfo.setType(subType);
        errorInfo.setSubtype(type);
        errorInfo.setDesc(scenedesc);
        errorInfo.setExtras(extras);
        // A description wins over a Throwable: when both are given, the Throwable is dropped.
        if (null != desc) {
            upload(errorInfo, stackTrace, null);
        } else {
            if (null != throwable) {
                upload(errorInfo, throwable, null);
            } else {
                upload(errorInfo, null);
            }
        }
    }


    public static void uploadFlutter(String module, String scene, String subType, String type, String scenedesc, HashMap<String, Object> extras, List<String> stackTrace, Throwable throwable) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setModule(module);
        errorInfo.setScene(scene);
        errorInfo.setType(subType);
        errorInfo.setSubtype(type);
        errorInfo.setDesc(scenedesc);
        errorInfo.setLanguage("flutter");
        errorInfo.setExtras(extras);
        // Here the given stack list wins over the Throwable in the same way.
        if (null != stackTrace) {
            upload(errorInfo, stackTrace, null);
        } else {
            if (null != throwable) {
                upload(errorInfo, throwable, null);
            } else {
                upload(errorInfo, null);
            }
        }
    }

    /**
     * Needs both a matching rule and the open switch; otherwise the call returns without effect
     * and the callback is never invoked.
     */
    public static void upload(ErrorInfo errorInfo, List<String> desc, CustomErrorCallBack callBack) {
        boolean shoudUpload = false;
        boolean result = checkRules(errorInfo);
        if (result) {
            Log.e("CustomerErrorSdk", "The error is not registered on the HaiShen platform");
            shoudUpload = true;
        }
        if (NonFatalErrorClient.getOpenNonfatalError() && shoudUpload) {
            // build() uploads the report at once.
            NonFatalErrorClient client = new NonFatalErrorClient.ErrorBuilder(errorInfo, callBack)
                    .withCustomStackTrace(desc)
                    .build();
        }
    }

    public static void upload(ErrorInfo errorInfo, Throwable throwable, CustomErrorCallBack callBack) {
        boolean shoudUpload = false;
        boolean result = checkRules(errorInfo);
        if (result) {
            Log.e("CustomerErrorSdk", "The error is not registered on the HaiShen platform");
            shoudUpload = true;
        }
        if (NonFatalErrorClient.getOpenNonfatalError() && shoudUpload) {
            NonFatalErrorClient client =
                    new NonFatalErrorClient.ErrorBuilder(errorInfo, callBack)
                            .withCustomStackTrace(throwable)
                            .build();
        }
    }

    public static void upload(ErrorInfo errorInfo, CustomErrorCallBack callBack) {
        boolean shoudUpload = false;
        boolean result = checkRules(errorInfo);
        if (result) {
            Log.e("CustomerErrorSdk", "The error is not registered on the HaiShen platform");
            shoudUpload = true;
        }
        if (NonFatalErrorClient.getOpenNonfatalError() && shoudUpload) {
            NonFatalErrorClient client =
                    new NonFatalErrorClient.ErrorBuilder(errorInfo, callBack)
                            .build();
        }
    }

    // 存在一条规则，其所有非空字段都与错误信息一致时返回 true
    private static boolean checkRules(ErrorInfo errorInfo) {
        // A rule field that is null or empty matches anything, so a rule with module pay and an
        // empty type matches every error whose module is pay. An empty set returns false, so
        // nothing is reported until rules are registered, and the loop keeps going after a match.
        boolean result = false;
        Set<HashMap<String, Object>> set = NonFatalErrorClient.getRegisterModule();
        if (!set.isEmpty()) {
            for (HashMap<String, Object> subType : set) {
                // A rule is skipped as soon as any of its non-empty fields differs; values are
                // compared with equals, so a rule value that is not a String, such as a number,
                // never matches.
                if (subType.get("module") != null && !subType.get("module").toString().isEmpty() &&
                        !subType.get("module").equals(errorInfo.getModule()) ||
                        subType.get("subType") != null && !subType.get("subType").toString().isEmpty() &&
                                !subType.get("subType").equals(errorInfo.getSubtype()) ||
                        subType.get("type") != null && !subType.get("type").toString().isEmpty() &&
                                !subType.get("type").equals(errorInfo.getType())) {
                    continue;
                }
                result = true;
            }
        }
        return result;
    }
}
