/*
 * Sets up the visual mapping feature. init stores the caller's dependency and plugs the event
 * handler into the shared bridge. It then prepares the floating window and shows it at once when
 * the app is already in the foreground. The dependency and the chosen function type sit in static
 * fields that the rest of the feature reads, so init must run before anything calls getDependency.
 */
package com.cydetec.sdk.analytics.visualmapping;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cydetec.sdk.analytics.internal.appstate.lifecycle.AppStartStopMonitor;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.internal.visualmapping.VisualMappingBridge;
import com.cydetec.sdk.analytics.visualmapping.api.VisualMappingDependency;
import com.cydetec.sdk.analytics.visualmapping.internal.bridge.VisualMappingEventHandler;
import com.cydetec.sdk.analytics.visualmapping.internal.view.FloatingWindowManager;

public class VisualMappingSdk {

    private static final String TAG = "VisualMappingSdk";

    /**
     * 注册圈选事件功能
     */
    public static final int FUNCTION_TYPE_REGISTER = 0;
    /**
     * 查看统计数据功能
     */
    public static final int FUNCTION_TYPE_QUERY_STATISTICS = 1;


    private static VisualMappingDependency sDependency;
    /**
     * Starts at 0, which is FUNCTION_TYPE_REGISTER, until setFunctionType is called.
     */
    private static int mFunctionType;

    public static void init(Context context, VisualMappingDependency dependency) {
        AnalyticsTools.requireParamNonNull(dependency, "dependency");
        VisualMappingSdk.sDependency = dependency;
        VisualMappingBridge.getInstance().setVisualMappingApi(VisualMappingEventHandler.getInstance());
        boolean initOk = FloatingWindowManager.getInstance().initialize(context);
        LJVMLog.d(TAG, "init visual mapping service, initOk: %b", initOk);
        // app state 2: app is in the foreground
        if (initOk && AppStartStopMonitor.getInstance().getAppState() == 2) {
            LJVMLog.d(TAG, "show floating window");
            FloatingWindowManager.getInstance().showFloatingView();
        }
        // This is set after the init log lines above, so those lines follow whatever value LOG
        // held before.
        LJVMLog.LOG = appDebuggable(context);
    }

    public static int getFunctionType() {
        return mFunctionType;
    }

    public static void setFunctionType(int functionType) {
        mFunctionType = functionType;
    }

    public static VisualMappingDependency getDependency() {
        return VisualMappingSdk.sDependency;
    }

    public static void destroy() {
        FloatingWindowManager.getInstance().destroy();
    }

    /**
     * Returns true only when the app's ApplicationInfo carries FLAG_DEBUGGABLE. A null context, or
     * any Throwable while reading the flags, gives false.
     */
    public static boolean appDebuggable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable t) {
        }
        return false;
    }
}
