/*
 * Static entry points for reporting non-fatal errors. Each overload builds a
 * NonFatalErrorClient.ErrorBuilder with a different set of optional parts and uploads it at once.
 * Int-sort overloads pass their arguments to the builder as (sort, msg, tag), while String-sort
 * overloads pass them as (sort, tag, msg). So the parameter named tag lands in a different builder
 * slot depending on the family. Stack traces come either from autoStackTrace or from a supplied
 * Throwable.
 */
package com.ke.non_fatal_error;

/**
 * 自定义异常
 * <p>
 * 使用方法：
 * 接入端使用
 * com.ke.non_fatal_error.CustomerError.upload(1, "login", "loginFailed");
 */

public class CustomerError {
    /**
     * msg goes to the builder as custom JSON, and the builder's message slot gets an empty string.
     */
    public static void upload(int sort, String tag, String msg) {
        (new NonFatalErrorClient.ErrorBuilder(sort, "", tag)).withCustomJson(msg).build().upload();
    }

    /**
     * With no Throwable available, autoStackTrace asks the builder to record the stack itself.
     */
    public static void upload(int sort, String tag, String msg, String info, String jSONInfo) {
        (new NonFatalErrorClient.ErrorBuilder(sort, msg, tag)).errorDescription(info).withCustomJson(jSONInfo).autoStackTrace().build().upload();
    }

    public static void upload(int sort, String tag, String msg, String info, String jSONInfo, Throwable throwable) {
        (new NonFatalErrorClient.ErrorBuilder(sort, msg, tag)).errorDescription(info).withCustomJson(jSONInfo).withCustomStackTrace(throwable).build().upload();
    }

    public static void upload(int sort, String tag, String msg, String info, Throwable throwable) {
        (new NonFatalErrorClient.ErrorBuilder(sort, msg, tag)).errorDescription(info).withCustomStackTrace(throwable).build().upload();
    }


    /**
     * 用于上报Flutter框架额外的信息（例如发生异常的组件信息）
     * @param sort
     * @param tag
     * @param msg
     * @param info
     * @param jSONInfo
     * @param componentName
     */
    public static void uploadFlutterException(int sort, String tag, String msg, String info, String jSONInfo, String componentName) {
        (new NonFatalErrorClient.ErrorBuilder(sort, msg, tag)).withCustomStackTrace(info).withCustomJson(jSONInfo).languageType("flutter").componentName(componentName).build().upload();
    }


    /**
     * Unlike the three-argument upload, this passes msg into the builder's message slot rather
     * than as custom JSON.
     */
    @Deprecated
    public static void simpleUpload(int sort, String tag, String msg) {
        (new NonFatalErrorClient.ErrorBuilder(sort, msg, tag)).build().upload();
    }

    /**
     * The remaining deprecated overloads build exactly the same chains as the matching upload
     * overloads.
     */
    @Deprecated
    public static void simpleUpload(int sort, String tag, String msg, String info, String jSONInfo) {
        (new NonFatalErrorClient.ErrorBuilder(sort, msg, tag)).errorDescription(info).withCustomJson(jSONInfo).autoStackTrace().build().upload();
    }

    @Deprecated
    public static void simpleUpload(int sort, String tag, String msg, String info, String jSONInfo, Throwable throwable) {
        (new NonFatalErrorClient.ErrorBuilder(sort, msg, tag)).errorDescription(info).withCustomJson(jSONInfo).withCustomStackTrace(throwable).build().upload();
    }

    @Deprecated
    public static void simpleUpload(int sort, String tag, String msg, String info, Throwable throwable) {
        (new NonFatalErrorClient.ErrorBuilder(sort, msg, tag)).errorDescription(info).withCustomStackTrace(throwable).build().upload();
    }

    /**
     * In the String-sort family, tag is the builder's second argument and msg its third.
     */
    public static void upload(String sort, String tag, String msg) {
        (new NonFatalErrorClient.ErrorBuilder(sort, tag, msg)).build().upload();
    }

    public static void upload(String sort, String tag, String msg, Throwable throwable) {
        (new NonFatalErrorClient.ErrorBuilder(sort, tag, msg)).withCustomStackTrace(throwable).build().upload();
    }

    public static void upload(String sort, String tag, String msg, String jSONInfo, Throwable throwable) {
        (new NonFatalErrorClient.ErrorBuilder(sort, tag, msg)).withCustomJson(jSONInfo).withCustomStackTrace(throwable).build().upload();
    }

    /**
     * domain and code set a custom error domain and numeric code on the report; no stack trace is
     * attached.
     */
    public static void upload(String sort, String tag, String msg, String jSONInfo, String domain, int code) {
        (new NonFatalErrorClient.ErrorBuilder(sort, tag, msg)).withCustomJson(jSONInfo).customErrorDomain(domain).customErrorCode(code).build().upload();
    }
}
