package com.prirevio.servicer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.cydetec.alliance.ShareConfig;
import com.cydetec.alliance.share.ShareManager;
import com.cydetec.alliance.share.model.WeWorkModel;
import com.cydetec.common.dig.DigApiClient;
import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.dig.refer.DigClient;
import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.utils.CommonSdk;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.AppPreferenceConfig;
import com.cydetec.httpservice.config.AppRetrofitConfig;
import com.cydetec.httpservice.config.preferenceconfig.AbAppBasicInfoPreferenceConfig;
import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.router2.Router;
import com.cydetec.shakesensor.OnDebugEnvListener;
import com.cydetec.shakesensor.ShakeDetector;
import com.cydetec.shakesensor.UriBean;
import com.ke.control.LJCloudConfigManager;
import com.ke.httpserver.init.KeCrashInitManager;
import com.ke.non_fatal_error.CurrentPageListener;
import com.ke.non_fatal_error.error.NonFatalErrorClient;
import com.ke.non_fatal_error.error.model.CustomConfig;
import com.prirevio.servicer.constant.ConstantInterface;

import java.util.Arrays;
import java.util.List;

/**
 * The app's Application: initialises the parts in the build, in the order of plan/jobs.md section 1.
 */
public class ServicerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 1. Sub-processes (:coreservice, push) need at most steps 2 and 4.
        boolean mainProcess = isMainProcess();
        final boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // 2. The common libraries' context and dependency.
        ContextHolder.setAppContext(this);
        CommonSdk.init(new CommonSdk.ICommonSdkDependency() {
            @Override
            public boolean isDebug() {
                return debug;
            }
        });

        // 3. Crash and logs first, so that later failures are captured: the crash and telemetry store
        // and upload, KeLog (main process only; m_servicer's UploadLogManager.init makes this call once
        // it is in the build), the app-wide log (Logg: each process writes its own log folder; IM sets
        // the upload), then non-fatal errors: NonFatalErrorClient.init starts page tracks and fetches
        // the report rules; CurrentPageListener keeps the top page for reports.
        if (mainProcess) {
            KeCrashInitManager.getInstance().init(this, debug);
            KeLog.init(this, true, debug ? "" : "release");
        }
        LogSdk.init(this, new LogDependency() {
            @Override
            public boolean isDebug() {
                return debug;
            }
        });
        if (mainProcess) {
            NonFatalErrorClient.init(this, new CustomConfig(true, debug), null);
            registerActivityLifecycleCallbacks(new CurrentPageListener());
        }

        // 4. Network: the shared Retrofit setup (HTTP logging in a debug app), joining the shared
        // preference configs, to which step 3 has added the traffic stats.
        AppPreferenceConfig preferenceConfig = RetrofitClient.mAppConfig
                .addAppConfig(new AbAppBasicInfoPreferenceConfig() {
                    @Override
                    public boolean isDebug() {
                        return debug;
                    }
                });
        RetrofitClient.initAppConfig(preferenceConfig, new AppRetrofitConfig());

        if (!mainProcess) {
            return;
        }

        // 5. Router: keeps the context and loads the route tables and interceptors listed under
        // META-INF/services, then each module's <Module>RouteTableHelper by name (a module whose
        // helper is not in the build is skipped).
        Router.init(this);
        Router.registerModules("app", "m_servicer", "app_flutter", "lib_ljqrcode", "prirevio_flutter_basic_plugin");

        // 6. Analytics: the dig upload clients may post (QA build type in a debug app, no missing-field
        // toast), then page tracking (activity state stack and refer page list). AnalyticsSdk.init,
        // between the two, needs m_servicer's AnalyticsSdkDependencyImpl.
        DigApiClient.init(debug ? DigUtils.VERSION_RELEASE_QA : DigUtils.VERSION_RELEASE, this, false);
        DigClient.init(this, false);

        // 11. Share: the app's WeChat, QQ and WeWork registrations (placeholders in ConstantInterface).
        WeWorkModel weWorkModel = new WeWorkModel();
        weWorkModel.appId = ConstantInterface.WEWORK_APP_ID;
        weWorkModel.agent_id = ConstantInterface.WEWORK_AGENT_ID;
        weWorkModel.schema = ConstantInterface.WEWORK_SCHEMA;
        ShareManager.getInstance().init(new ShareConfig.Builder()
                .setWxAppId(ConstantInterface.WX_APP_ID)
                .setQqKey(ConstantInterface.QQ_APP_ID)
                .setWeWorkModel(weWorkModel)
                .build());

        // 11. Cloud config; KeLog then applies its KE_LOG_SDK switches and tells the other processes.
        LJCloudConfigManager.Companion.getMInstance().checkControl(new LJCloudConfigManager.CloudConfigCallBack() {
            @Override
            public void onInitComplete() {
                KeLog.setClouldData(true);
            }
        }, this);

        // 11. ShakeDetector (debuggable app only): shaking the phone opens the debug menu
        // (DebugOptionActivity), which switches the server environment and restarts the app.
        if (debug) {
            new ShakeDetector.Builder(this).setDebugEnvListener(new ServerEnv(this)).install();
        }
    }

    /**
     * The debug menu's server environments (the domains of m_servicer's UriEnv); the one chosen is
     * kept in the "debug_env" preferences.
     */
    private static class ServerEnv implements OnDebugEnvListener {
        private final SharedPreferences mPreferences;

        ServerEnv(Context context) {
            mPreferences = context.getSharedPreferences("debug_env", MODE_PRIVATE);
        }

        @Override
        public List<UriBean> getUriList() {
            return Arrays.asList(new UriBean("线上", "https://home.example/"),
                    new UriBean("预览", "http://preview-home.example"),
                    new UriBean("测试", "http://test-home.example/"),
                    new UriBean("测试2", "http://test2-home.example/"),
                    new UriBean("开发", "http://dev-home.example"));
        }

        @Override
        public String getCurrentUri() {
            return mPreferences.getString("uri", "https://home.example/");
        }

        @Override
        public void setCurrentUri(String uri) {
            mPreferences.edit().putString("uri", uri).apply();
        }
    }

    /**
     * Whether this process is the one named by the application (not ":coreservice" or a push
     * process): looks this pid up among the app's running processes.
     */
    private boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    return getApplicationInfo().processName.equals(process.processName);
                }
            }
        }
        return false;
    }
}
