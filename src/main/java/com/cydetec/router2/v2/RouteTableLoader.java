/*
 * Fills the shared static route tree and interceptor table from generated helper classes.
 * loadBySpi gets the helpers from the service loader. initAppDefault instead reads a
 * comma-separated module list from the app BuildConfig's ALL_MODULES field and passes it to
 * registerModules. registerModules builds helper class names under a fixed package from each
 * module name and calls fillMapping on the instances. Errors are reported to Router.TRACKER; a
 * missing helper class skips only that helper for that module. Every path adds to the same static
 * tables and never clears them.
 */
package com.cydetec.router2.v2;

import android.text.TextUtils;

import com.cydetec.router2.ParamInjector;
import com.cydetec.router2.Router;
import com.cydetec.router2.RouterEnv;
import com.cydetec.router2.interceptor.IRouteInterceptor;
import com.cydetec.router2.interceptor.RouteInterceptorTableHelper;
import com.cydetec.router2.spi.RouterServiceLoader;
import com.cydetec.router2.util.RouterLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RouteTableLoader {

  private static final String TAG = "RouteTableLoaderV2";

  private static final String ROUTE_SUFFIX = "RouteTableHelper";
  private static final String ROUTE_INTERCEPTOR_SUFFIX = "RouteInterceptorTableHelper";

  private static final String ALL_MODULES = "ALL_MODULES";
  private static final String ROUTER_BUILD_CONFIG = "BuildConfig";
  private static final String PACKAGE_NAME = "com.cydetec.router2";
  private static final String DOT = ".";

  /**
   * Built over RouterEnv's appAllNodeMap, so each route inserted into the tree is also indexed in
   * that map.
   */
  public static RouteTable routeTable = new UriPathTree<>(RouterEnv.instance().appAllNodeMap);
  public static ConcurrentHashMap<String, Class<? extends IRouteInterceptor>> interceptorTable = new ConcurrentHashMap<String, Class<? extends IRouteInterceptor>>();
  public static Map<String, Class<ParamInjector>> injectors = new HashMap<String, Class<ParamInjector>>();

  /**
   * Route tables are filled first, then interceptor tables. Both go into the same static tables
   * that registerModules fills.
   */
  public static void loadBySpi() {
    final Iterable<RouteTableHelper> routeTables = RouterServiceLoader.loadRouteTable();
    for (RouteTableHelper tableHelper : routeTables) {
      tableHelper.fillMapping(RouteTableLoader.routeTable);
    }

    final Iterable<RouteInterceptorTableHelper> interceptorTables = RouterServiceLoader.loadRouteInterceptorTable();
    for (RouteInterceptorTableHelper interceptorTableHelper : interceptorTables) {
      interceptorTableHelper.fillMapping(RouteTableLoader.interceptorTable);
    }
  }

  public static void init(String pckg) {
    initAppDefault(pckg);
  }

  static void initAppDefault(String packageName) {
    RouterLog.i(TAG, ">>>> load default router table begin >>>...");
    String[] modules = null;
    try {
      // getField only finds public fields. Because ALL_MODULES is read as a static field, the
      // argument passed to get is ignored.
      Class clz = Class.forName(packageName + DOT + ROUTER_BUILD_CONFIG);
      Field field = clz.getField(ALL_MODULES);
      if (field != null) {
        String annularModules = (String)field.get(clz);
        Router.TRACKER.cache(1, ">>>> load default router table >>>packageName:" + packageName + ",buildConfig " + ALL_MODULES + ":" + annularModules);
        if (!TextUtils.isEmpty(annularModules)) {
          // For example, "home.page,user-center" becomes ["home.page", "user-center"]. Entries are
          // not trimmed.
          modules = annularModules.split(",");
        }
      } else {
        Router.TRACKER.cache(1, "init >> cannot find the variable ALL_MODULES ");
      }
    } catch (Throwable e) {
      // A missing BuildConfig class or field ends up here, leaving modules null.
      Router.TRACKER.cache(3, true, "load app route table exception ");
    }

    // With null modules, registerModules only logs and returns.
    registerModules(modules);
  }

  @Deprecated
  public static synchronized void registerModules(String... modules) {
    if (modules == null || modules.length == 0) {
      Router.TRACKER.cache(1, "empty modules, skip register");
      return;
    }
    // The caller's array is rewritten in place before the names are built.
    validateModuleName(modules);
    for (final String module : modules) {
      // 路由表
      try {
        // Class name is the package plus the capitalized module and suffix, e.g.
        // "com.cydetec.router2.Home_pageRouteTableHelper".
        final String routeTableClzName = PACKAGE_NAME + DOT + capitalize(module) + ROUTE_SUFFIX;
        RouterLog.i(TAG, "load", module, " router table begin ->", routeTableClzName);
        final com.cydetec.router2.table.RouteTableHelper helper =
          (com.cydetec.router2.table.RouteTableHelper) Class.forName(routeTableClzName).getConstructor().newInstance();
        // A V2 helper is only logged here; it is loaded the same way as any other helper.
        if (helper instanceof RouteTableHelper) {
          RouterLog.i(TAG, "V2 table format can load dynamic by SPI -> " + routeTableClzName);
        }
        helper.fillMapping(RouteTableLoader.routeTable);
      } catch (ClassNotFoundException e) {
        // A missing route helper does not stop the interceptor lookup for the same module.
        Router.TRACKER.cache(3, "no RouteTableHelper class in module:" + module + " ->" + e.toString());
      } catch (Exception e) {
        Router.TRACKER.cache(3, "load RouteInterceptorHelper exception about module:" + module);
      }
      // 拦截器表
      try {
        // Same naming rule as the route helper, but with the interceptor suffix, e.g.
        // "Home_pageRouteInterceptorTableHelper".
        final String interceptorTableClzName = PACKAGE_NAME + DOT + capitalize(module) + ROUTE_INTERCEPTOR_SUFFIX;
        final RouteInterceptorTableHelper interceptorTableHelper = (RouteInterceptorTableHelper) Class.forName(interceptorTableClzName).getConstructor().newInstance();
        interceptorTableHelper.fillMapping(RouteTableLoader.interceptorTable);
      } catch (ClassNotFoundException e) {
        Router.TRACKER.cache(3, "no RouteInterceptorTableHelper class in module:" + module + " ->" + e.toString());
      } catch (Exception e) {
        Router.TRACKER.cache(3, "load RouteInterceptorTableHelper exception about module:" + module);
      }
    }
  }

  private static String capitalize(final CharSequence self) {
    // Uppercases only the first character, so "home_page" becomes "Home_page". An empty name stays
    // empty.
    return self.length() == 0 ? "" : "" + Character.toUpperCase(self.charAt(0)) + self.subSequence(1, self.length());
  }

  private static void validateModuleName(String... modules) {
    for (int i = 0; i < modules.length; i++) {
      try {
        // For example, "home.page-v2" becomes "home_page_v2". A null entry throws here, is logged,
        // and stays null.
        modules[i] = modules[i].replace('.', '_').replace('-', '_');
      } catch (Exception e) {
        Router.TRACKER.cache(3, "validateModuleName error :" + modules[i]);
      }
    }
  }
}
