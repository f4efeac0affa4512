/*
 * Holds the SDK's static debug flag and environment name, and builds the request URLs for the
 * template server. getHost reads the system property named by SERVER_SETTING and otherwise falls
 * back to the online host. getAllUrl and getByName append the module-list path or the by-name
 * query path to that host. setDebug is the only writer of the flag and environment.
 */
package com.bk.dynamic;

import java.util.HashMap;
import java.util.Map;

class Net {

    private static Map<String, String> sEnvHostMap = new HashMap<>();

    static {
        sEnvHostMap.put("dev", Host.DEV);
        sEnvHostMap.put("test", Host.TEST);
        sEnvHostMap.put("preview", Host.PREVIEW);
        sEnvHostMap.put("online", Host.ONLINE);
    }

    private static boolean sDebug;
    private static String sEnv;

    public static void setDebug(boolean debug, String env) {
        Net.sDebug = debug;
        Net.sEnv = env;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * 获取设置的环境
     */
    public static String getEnv() {
        return sEnv;
    }

    /**
     * The setting that points the SDK at another dynamic-UI server (e.g. one on this machine), as
     * scheme://host:port; unset, requests go to the online host.
     */
    static final String SERVER_SETTING = "dynamic.server";

    static String getHost() {
        // A set property replaces the host for every URL built below.
        return System.getProperty(SERVER_SETTING, getHost("online"));
    }

    static String getHost(String env) {
        return Host.ONLINE;
    }

    static String getAllUrl() {
        return getHost() +  ApiPath.QUERY_MODULES;
    }

    static String getByName(String name) {
        // The name is inserted as-is by String.format, for example "banner" gives host +
        // "/model/get_by_name?name=banner".
        return getHost() + String.format(ApiPath.QUERY_MODULE_BY_NAME, name);
    }


    /**
     * 各种环境的host集合
     */
    interface Host {
        String DEV = "http://10.26.37.176:8080";
        String TEST = "https://test.dynamic-ui.example";
        String PREVIEW = "https://dynamic-ui.example";
        String ONLINE = "https://dynamic-ui.example";
    }

    /**
     * 路径
     */
    private interface ApiPath {
        String QUERY_MODULES = "/model/list";
        String QUERY_MODULE_BY_NAME = "/model/get_by_name?name=%s";
    }
}
