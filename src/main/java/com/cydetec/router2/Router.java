/*
 * Static entry point of the router. It starts the route loaders and the optional plugin extension,
 * holds the logger, tracker and reporter that the rest of the library calls through, builds
 * IRouter instances for URLs and classifies a URL by its registered node. LOGGER, TRACKER and
 * REPORTER start as empty implementations and are replaced only by init(Context), after the app
 * context is stored and loading has run, so anything tracked during that loading reaches the empty
 * tracker. registerPlugin only acts after init has found the plugin extension.
 */
package com.cydetec.router2;

import android.content.Context;
import android.net.Uri;

import com.cydetec.router2.i.ILogger;
import com.cydetec.router2.i.IReporter;
import com.cydetec.router2.i.IRouterExtension;
import com.cydetec.router2.i.ITracker;
import com.cydetec.router2.plugin.IGlobalRouteListener;
import com.cydetec.router2.spi.RouterServiceLoader;
import com.cydetec.router2.util.RouterLog;
import com.cydetec.router2.util.SimpleUri;
import com.cydetec.router2.v2.RNode;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Router {
    private static final String TAG = "Router";
    // Set by init(); it stays null when no "ljplugin-extension" service is found, which makes
    // registerPlugin a logged no-op.
    static IRouterExtension LjPluginProvider;

    // Empty defaults let code call these before init(Context) without null checks.
    public static ILogger LOGGER = ILogger.empty();
    public static ITracker TRACKER = ITracker.empty();
    public static IReporter REPORTER = IReporter.empty();

    /**
     * 加载所有module的路由文件
     *
     * @param modules 模块名称
     */
    public static void registerModules(String... modules) {
        RouterLog.i(TAG, "registerModules start");
        // Start time for RouterLog.cost, which logs the elapsed time.
        long ts = System.nanoTime();
        com.cydetec.router2.v2.RouteTableLoader.registerModules(modules);
        RouterLog.cost(TAG, "registerModules end", ts);
    }

    /**
     * 加载开启ljplugin后所有开启的插件路由文件
     *
     * @param pluginFilePath 插件路径
     */
    public static void registerPlugin(String pluginName, String pluginFilePath) {
        if (LjPluginProvider != null) {
            RouterLog.i(TAG, "registerPlugin start");
            long ts = System.nanoTime();
            Map<String, Object> params = new HashMap<>();
            params.put("pluginName", pluginName);
            params.put("pluginFilePath", pluginFilePath);
            // The plugin name and path travel as a map with the "register-plugin" command.
            LjPluginProvider.dispatch("register-plugin", params);
            RouterLog.cost(TAG, "registerPlugin end", ts);
        } else {
            RouterLog.i(TAG, "registerPlugin failed, LjPluginProvider is null");
        }
    }

    /**
     * 加载所有modules的路由文件
     */
    public static void init() {
        RouterLog.i(TAG, "init start");
        long ts = System.nanoTime();
        // Routes are loaded through the service loader before the plugin extension is looked up.
        com.cydetec.router2.v2.RouteTableLoader.loadBySpi();
        LjPluginProvider = RouterServiceLoader.loadByName("ljplugin-extension");
        if (LjPluginProvider != null) {
            LjPluginProvider.init();
        }

        RouterLog.cost(TAG, "init end", ts);
    }

    /**
     * 从给定的 package 对应的 BuildConfig 中的 ALL_MODULES 加载路由文件
     *
     * @param packageName 工程对应的 package name
     */
    @Deprecated
    public static void init(String packageName, String sourceMap) {
        // Runs the service-loader init first, then loads the modules listed in the package's
        // BuildConfig.
        init();
        com.cydetec.router2.v2.RouteTableLoader.init(packageName);
    }

    /**
     * 初始化路由
     *
     * @param context 当前宿主context
     */
    public static void init(Context context) {
        // The context is stored before init() so the loaders can reach it through RouterEnv.
        RouterEnv.instance().setAppContext(context);
        init();
        // Taken from the facade only after init() has run.
        LOGGER = RouterExtensionFacade.getInstance().getLogger();
        TRACKER = RouterExtensionFacade.getInstance().getTracker();
        REPORTER = RouterExtensionFacade.getInstance().getReporter();
    }

    /**
     * 进行路由事件的监听，所有的路由都会出发到该接口实现类中
     */
    public static void registerGlobalRouteListener(IGlobalRouteListener mGlobalRouteListener) {
        RouterEnv.instance().mGlobalRouteListener = mGlobalRouteListener;
    }


    /**
     * 是否需要对Fragment进行拦截器代理
     */
    public static void setInterceptFragment(boolean beInterceptFragment) {
        RouterEnv.instance().beInterceptFragment = beInterceptFragment;
    }

    public static IRouter create() {
        return create((Uri) null);
    }

    public static IRouter create(Uri url) {
        // A null Uri is passed on as a null string.
        return create(url == null ? null : url.toString());
    }

    public static IRouter create(String url) {
        return RouterImpl.create(url);
    }

    public static IRouter parse(String url) {
        return RouterImpl.createV2(url);
    }

    public static RouterImpl parse(String url, boolean beInner) {
        return new RouterImpl(url, beInner);
    }

    public static boolean isMethod(String url) {
        // Type codes from type(): 2 is a method, 0 an activity, 1 a fragment.
        return type(url) == 2;
    }

    public static boolean isActivity(String url) {
        return type(url) == 0;
    }

    public static boolean isFragment(String url) {
        return type(url) == 1;
    }

    /**
     * url的类型
     *
     * @param url
     * @return 0:Activity，1:Fragment，2:Method,-1:unfound
     */
    private static int type(String url) {
        // Gives -1 when no node is registered for the URL.
        RNode rNode = findNode(url);
        return rNode != null ? rNode.getType() : -1;
    }

    static RNode findNode(String url) {
        // Matches on SimpleUri's identify, not the full URL, against RouterEnv.appAllNodeMap.
        SimpleUri simpleUri = SimpleUri.parse(url);
        return RouterEnv.instance().getNodeOrNull(simpleUri.getIdentify());
    }

    /**
     * 注入参数
     */
    public static void injectParams(Object target) {
        RouterImpl.injectParams(target);
    }
}
