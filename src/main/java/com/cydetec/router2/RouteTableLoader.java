/*
 * Builds the route table and the interceptor table from per-module generated helper classes, which
 * it finds by name through reflection. initAppDefault reads a comma-separated module list from the
 * app's BuildConfig.ALL_MODULES and passes it to registerModules. registerModules normalises each
 * module name, derives the helper class names and lets each helper fill the shared static tables.
 * A missing or failing helper is tracked for that module and does not stop the remaining modules.
 */
package com.cydetec.router2;

import android.text.TextUtils;

import com.cydetec.router2.interceptor.IRouteInterceptor;
import com.cydetec.router2.interceptor.RouteInterceptorTableHelper;
import com.cydetec.router2.table.RouteTable;
import com.cydetec.router2.table.RouteTableHelper;
import com.cydetec.router2.table.UriPathTree;
import com.cydetec.router2.util.RouterLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载静态路由表, 支持跨多个module
 */
@Deprecated
class RouteTableLoader {
    private static final String TAG = "RouteTableLoader";
    private static final String DOT = ".";

    private static final String PACKAGE_NAME = "com.cydetec.router2";

    /**
     * Shared route table that every module's RouteTableHelper fills.
     */
    public static RouteTable routeTable = new UriPathTree<>();

    /**
     * Interceptor classes by key, filled by each module's RouteInterceptorTableHelper.
     */
    public static ConcurrentHashMap<String, Class<? extends IRouteInterceptor>> interceptorTable = new ConcurrentHashMap<>();

    /**
     * Cache of generated parameter injector classes, keyed by target class name and created in the
     * static block.
     */
    public static Map<String, Class<ParamInjector>> injectors;

    static {
        injectors = new HashMap<>();
    }

    /**
     * 加载所有module的路由文件
     *
     * @param packageName 工程对应的 package name
     */
    public static void init(String packageName) {
        initAppDefault(packageName);
    }


    static void initAppDefault(String packageName) {
        String buildConfigStr = "BuildConfig";

        RouterLog.i(TAG, ">>>> load default router table begin >>>...");
        String[] modules = null;
        try {
            // Looks up "<packageName>.BuildConfig"; any Throwable, such as a missing class or
            // field, leaves modules null, so registerModules only tracks the empty list and
            // returns.
            Class<?> buildConfigClz = Class.forName(packageName + DOT + buildConfigStr);
            Field field = buildConfigClz.getField("ALL_MODULES");
            if (field != null) {
                // The field is static, so the object argument is ignored; e.g. "home,house-detail"
                // splits into two modules, while an empty value leaves modules null.
                String allModules = (String) field.get(buildConfigClz);
                Router.TRACKER.cache(1, ">>>> load default router table >>>packageName:" + packageName + ",buildConfig ALL_MODULES:" + allModules);
                modules = !TextUtils.isEmpty(allModules) ? allModules.split(",") : null;
            } else {
                Router.TRACKER.cache(1, "init >> cannot find the variable ALL_MODULES ");
            }
        } catch (Throwable e) {
            Router.TRACKER.cache(3, true, "load app route table exception ");
        }
        registerModules(modules);
    }

    /**
     * 从给定的模块中加载路由文件
     *
     * @param modules 模块名称
     */
    public static synchronized void registerModules(String... modules) {
        // Nothing to load for a null or empty list.
        if (modules == null || modules.length == 0) {
            Router.TRACKER.cache(1, "empty modules, skip register");
            return;
        }
        // Rewrites the caller's array in place before any class names are built.
        validateModuleName(modules);
        for (String module : modules) {
            try {
                // Example: module "house-detail" becomes
                // "com.cydetec.router2.House_detailRouteTableHelper".
                String moduleClassName = PACKAGE_NAME + DOT + capitalize(module) + "RouteTableHelper";
                RouterLog.i(TAG, "load", module, " router table begin ->", moduleClassName);
                // The helper needs a public no-argument constructor.
                RouteTableHelper helper = (RouteTableHelper) Class.forName(moduleClassName).getConstructor().newInstance();
                helper.fillMapping(routeTable);
            } catch (ClassNotFoundException e) {
                Router.TRACKER.cache(3, "no RouteTableHelper class in module:" + module + " ->" + e.toString());
            } catch (Exception e) {
                Router.TRACKER.cache(3, "load RouteInterceptorHelper exception about module:" + module);
            }

            // The interceptor helper is tried separately, so a module may supply either helper,
            // both or neither.
            try {
                String moduleClassName = PACKAGE_NAME + DOT + capitalize(module) + "RouteInterceptorTableHelper";
                RouteInterceptorTableHelper helper2 = (RouteInterceptorTableHelper) Class.forName(moduleClassName).getConstructor().newInstance();
                helper2.fillMapping(interceptorTable);
            } catch (ClassNotFoundException e) {
                Router.TRACKER.cache(3, "no RouteInterceptorTableHelper class in module:" + module + " ->" + e.toString());
            } catch (Exception e) {
                Router.TRACKER.cache(3, "load RouteInterceptorTableHelper exception about module:" + module);
            }
        }
    }

    private static String capitalize(final CharSequence str) {
        // Upper-cases only the first character and leaves the rest unchanged; empty input gives
        // "".
        final int strLen = str.length();
        if (strLen == 0) {
            return "";
        }
        String firstChar = "" + Character.toUpperCase(str.charAt(0));
        return str.length() != 1 ? firstChar + str.subSequence(1, str.length()) : firstChar;
    }

    /**
     * 校验模块名称是否合法，规则
     * 1.若包含.则将.替换为下划线
     * 2.若包含-则将-替换为下划线
     */
    private static void validateModuleName(String... moduleArray) {
        for (int i = 0; i < moduleArray.length; i++) {
            try {
                // e.g. "home.list" becomes "home_list"; a null entry throws here, is tracked and
                // stays null, and then fails again inside the per-module try blocks, where it is
                // tracked too.
                moduleArray[i] = moduleArray[i].replace('.', '_').replace('-', '_');
            } catch (Exception ex) {
                Router.TRACKER.cache(3, "validateModuleName error :" + moduleArray[i]);
            }
        }
    }


}
