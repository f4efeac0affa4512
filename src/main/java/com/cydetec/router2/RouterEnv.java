/*
 * Holds process-wide router settings in one eagerly created singleton plus static flags. Arbitrary
 * key/value settings go into an environment map, and appendEnv with a map copies the three
 * statistics keys into the static fields that RouteRequestHandle.tryCacheWithDig reads. It also
 * keeps the route decision strategy, the global route listener, the app context and the map of
 * registered nodes used to classify URLs, and records at construction whether the plugin framework
 * class is on the class path.
 */
package com.cydetec.router2;

import android.content.Context;

import com.cydetec.router2.plugin.IGlobalRouteListener;
import com.cydetec.router2.v2.IRouteDecision;
import com.cydetec.router2.v2.RNode;

import java.util.HashMap;
import java.util.Map;

/**
 * router运行环境
 */
public class RouterEnv {
    private static final String TAG = "RouterEnv";
    /**
     * Created when the class is initialised, so the plugin check in the constructor runs once.
     */
    private static final RouterEnv ourInstance = new RouterEnv();
    private static final String PLUGIN_FRAMEWORK = "com.ke.ljplugin.LjPlugin";

    /**
     * Set from "router2_statistics_enabled" by updateDigStatistics.
     */
    public static boolean isDigStatisticsEnabled;//默认关闭
    public static boolean isCustomErrorStatisticsEnabled;//默认关闭
    /**
     * Default exclude prefixes, replaced from "router2_statistics_exclude" by updateDigStatistics.
     */
    public static String excludeStatistics = "http,https";
    public boolean hasPluginFramework;

    public static RouterEnv instance() {
        return ourInstance;
    }

    private Context appContext;
    public boolean beInterceptFragment;//默认关闭
    private final Map<String, Object> routerEnvMap = new HashMap<>();
    /**
     * Default decision with no overridden methods, replaced through setRouteDecision.
     */
    private IRouteDecision mRouteDecision = new IRouteDecision() {

    };
    public IGlobalRouteListener mGlobalRouteListener;
    /**
     * Keyed by SimpleUri identify; Router.type reads it through getNodeOrNull.
     */
    public final HashMap<String, RNode> appAllNodeMap = new HashMap<>();//保留的所有注册vo

    private RouterEnv() {
        try {
            // Checks for the class without initialising it; Class.forName returns a non-null class
            // whenever it succeeds, so the flag becomes true only when the class is found, and
            // otherwise stays false and the miss is tracked.
            Class<?> plunginFramework = Class.forName(PLUGIN_FRAMEWORK, false, Router.class.getClassLoader());
            hasPluginFramework = plunginFramework != null;
        } catch (ClassNotFoundException e) {
            Router.TRACKER.cache(3, "not find plugin framework " + e.toString());
        }
    }

    public void setRouteDecision(IRouteDecision routeDecision) {
        this.mRouteDecision = routeDecision;
    }

    public IRouteDecision getRouteDecision() {
        return mRouteDecision;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }


    public void appendEnv(Map<String, Object> map) {
        if (map != null) {
            routerEnvMap.putAll(map);
        }
        // The map form also refreshes the static statistics fields; the single-key form does not,
        // so call updateDigStatistics after it.
        updateDigStatistics();
    }

    public void appendEnv(String key, Object value) {
        routerEnvMap.put(key, value);
    }

    public Map<String, Object> getEnvMap() {
        return routerEnvMap;
    }


    public void updateDigStatistics() {
        // Absent keys fall back to disabled, "http,https" and disabled.
        RouterEnv.isDigStatisticsEnabled = (Boolean) RouterEnv.instance().getOrDefaultEnv("router2_statistics_enabled", false);
        String excludeStatistics = (String) RouterEnv.instance().getOrDefaultEnv("router2_statistics_exclude", "http,https");
        RouterEnv.excludeStatistics = excludeStatistics;
        RouterEnv.isCustomErrorStatisticsEnabled = (Boolean) RouterEnv.instance().getOrDefaultEnv("router2_customer_error_enabled", false);

    }

    public Object getOrDefaultEnv(String key, Object defaultValue) {
        Object obj = routerEnvMap.get(key);
        // The containsKey check separates a key stored with null, which returns null, from an
        // absent key, which returns the default.
        if (obj != null || routerEnvMap.containsKey(key)) {
            return obj;
        }
        return defaultValue;
    }

    /**
     * Returns the node registered under the identifier, or null when there is none.
     */
    public RNode getNodeOrNull(String simpleIdentify) {
        RNode rNode = appAllNodeMap.get(simpleIdentify);
        if (rNode != null || appAllNodeMap.containsKey(simpleIdentify)) {
            return rNode;
        }
        return null;
    }


}
