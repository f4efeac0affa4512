/*
 * Holds process-wide HTTP logging settings in static fields. The synchronized setters update those
 * fields and return the single HttpService instance so calls can be chained, and the getters read
 * the same fields.
 */
package com.cydetec.httpservice;

import com.cydetec.httpservice.utils.Util;

@Deprecated
public class HttpService {
    private HttpService() {
    }

    /**
     * The holder creates the instance on first use of a setter.
     */
    private static class SingletonHolder {
        private static HttpService instance = new HttpService();
    }

    public static synchronized HttpService loggable(boolean loggable) {
        Settings.sLoggable = loggable;
        return SingletonHolder.instance;
    }

    public static synchronized HttpService setHttpTAG(String tag) {
        Util.checkNotNull(tag, "tag == null");
        Settings.sHttpTag = tag;
        return SingletonHolder.instance;
    }

    /**
     * 记录应答日志
     */
    public static synchronized HttpService enableResponseLog(boolean enableResponseLog) {
        Settings.sEnableResponseLog = enableResponseLog;
        return SingletonHolder.instance;
    }

    public static String getHttpTAG() {
        return Settings.sHttpTag;
    }

    public static boolean enableResponseLog() {
        return Settings.sEnableResponseLog;
    }

    public static boolean loggable() {
        return Settings.sLoggable;
    }

    /**
     * Defaults are tag "HTTP", with general and response logging both on, until a setter changes
     * them.
     */
    private static class Settings {
        private static String sHttpTag = "HTTP";
        private static boolean sLoggable = true;
        private static boolean sEnableResponseLog = true;
    }
}
