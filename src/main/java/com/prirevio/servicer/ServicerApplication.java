package com.prirevio.servicer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cydetec.alliance.ShareConfig;
import com.cydetec.alliance.share.ShareManager;
import com.cydetec.alliance.share.model.WeWorkModel;
import com.cydetec.alliance.share.util.ShareConstants.ShareChannel;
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
import com.liulishuo.filedownloader.FileDownloader;
import com.ke.httpserver.init.KeCrashInitManager;
import com.ke.non_fatal_error.CurrentPageListener;
import com.ke.non_fatal_error.error.NonFatalErrorClient;
import com.ke.non_fatal_error.error.model.CustomConfig;
import com.prirevio.m_servicer.analytics.AnalyticsSdkDependencyImpl;
import com.prirevio.m_servicer.im.ChatIChatTitleBarSettingsDependency;
import com.prirevio.m_servicer.im.ChatUiBusinessDependencyImpl;
import com.prirevio.m_servicer.im.ChatUiSdkDependencyImpl;
import com.prirevio.m_servicer.lifecycle.MyLifeCycleCallBack;
import com.prirevio.m_servicer.lifecycle.SessionLifeCallback;
import com.prirevio.m_servicer.log.UploadLogManager;
import com.prirevio.m_servicer.manager.AppPushSdkDependency;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.restoreScene.ScenceManager;
import com.prirevio.m_servicer.sharepreference.SPManager;
import com.prirevio.m_servicer.utils.ConstantUtil;
import com.prirevio.m_servicer.utils.DebugEnv;
import com.prirevio.m_servicer.utils.LibConfig;
import com.prirevio.m_servicer.utils.PluginEventBusUtil;
import com.prirevio.servicer.constant.ConstantInterface;
import com.prirevio.servicer.flutter.FlutterPortal;
import com.prirevio.servicer.net.NetHeaderInterceptor;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.lib.network.callback.INetProtocolData;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.net.api.PushUri;
import com.cydetec.sdk.push.param.PushParam;
import com.cydetec.sdk.uc.BkLogin;
import com.cydetec.sdk.uc.network.enviroment.IEnviroment;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;

import java.util.Arrays;
import java.util.List;

/**
 * The app's Application: initialises the app's parts in the numbered order below, each before the parts that use it.
 */
public class ServicerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 1. Sub-processes (:coreservice, push) need at most steps 2 and 4.
        boolean mainProcess = isMainProcess();
        final boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // 2. The app's context and environment, its store, then the common libraries' context and
        // dependency.
        LibConfig.init(this, DebugEnv.getBuildTypeInt());
        SPManager.init(this);
        ContextHolder.setAppContext(this);
        if (mainProcess) {
            // The location scenes (MainActivity's, the orders', the location route) run through it.
            ScenceManager.getInstance().init(this);
        }
        CommonSdk.init(new CommonSdk.ICommonSdkDependency() {
            @Override
            public boolean isDebug() {
                return debug;
            }
        });

        // 3. Crash and logs first, so that later failures are captured: the crash and telemetry store
        // and upload, KeLog through UploadLogManager (main process only), the app-wide log (Logg: each process writes its own log folder; IM sets
        // the upload), then non-fatal errors: NonFatalErrorClient.init starts page tracks and fetches
        // the report rules; CurrentPageListener keeps the top page for reports.
        if (mainProcess) {
            KeCrashInitManager.getInstance().init(this, debug);
            UploadLogManager.init(this, true, debug);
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
        // The app's backend: the host of the domain setting (read at each service made) and its headers.
        ServiceGenerator.init(new INetProtocolData() {
            private final HeaderInterceptor mHeaders = new NetHeaderInterceptor();

            @Override
            public String getHost() {
                return UriEnv.getBeijiaUriBase();
            }

            @Override
            public HeaderInterceptor getHeaders() {
                return mHeaders;
            }
        });

        if (!mainProcess) {
            return;
        }
        // The top page and the session id (ssid) of the requests and analytics.
        registerActivityLifecycleCallbacks(MyLifeCycleCallBack.getInstance());
        registerActivityLifecycleCallbacks(SessionLifeCallback.INSTANCE);

        // 5. Router: keeps the context and loads the route tables and interceptors listed under
        // META-INF/services, then each module's <Module>RouteTableHelper by name (a module whose
        // helper is not in the build is skipped).
        Router.init(this);
        Router.registerModules("app", "m_servicer", "app_flutter", "lib_ljqrcode", "prirevio_flutter_basic_plugin");

        // 6. Analytics: the dig upload clients may post (QA build type in a debug app, no missing-field
        // toast), the analytics with the app's dependency, then page tracking (activity state stack
        // and refer page list).
        DigApiClient.init(debug ? DigUtils.VERSION_RELEASE_QA : DigUtils.VERSION_RELEASE, this, false);
        AnalyticsSdk.init(this, AnalyticsSdkDependencyImpl.create());
        DigClient.init(this, false);

        // 7. UC login, with the app's values of ConstantUtil and the third-party log-ins the app has ids for
        // (WeChat and QQ in ConstantInterface; none names a Weibo key).
        BkLogin.getInstance().init(this, new LoginParam.Builder()
                .isDebug(debug)
                .service(ConstantUtil.PackageChannel)
                .clientSource(ConstantUtil.ClientSource)
                .accessKeyId(DebugEnv.isDebug() ? ConstantUtil.AccessKey_Debug : ConstantUtil.AccessKey_Release)
                .oneLoginAppId(ConstantUtil.LoginAppId)
                .oneLoginSourceId(ConstantUtil.LoginSourceId)
                .verifactionSceneId(ConstantUtil.VerifactionSceneId)
                .platAuthCfgInfo(new PlatAuthCfgInfo(ConstantUtil.PackageChannel, new PlatAuthCfgInfo.QqCfg(ConstantInterface.QQ_APP_ID),
                        new PlatAuthCfgInfo.WxCfg(ConstantInterface.WX_APP_ID), null))
                .serverEnv(DebugEnv.isDebug() ? IEnviroment.SERVER_ENV_TEST : IEnviroment.SERVER_ENV_ONLINE)
                .logEnable(debug)
                .build());

        // 8. IM (opened after a log-in by SplashActivity) with the app's dependencies.
        ChatUiSdk.init(this, new ChatUiSdkDependencyImpl(), new ChatUiBusinessDependencyImpl());
        ChatUiSdk.setChatTitleBarSettingsDependency(new ChatIChatTitleBarSettingsDependency());
        ChatUiSdk.getChatRtcDependency().initApp(this);

        // 9. Push: the app's dependency opens a push's page (SplashActivity subscribes the user).
        PushParam pushParam = new PushParam();
        pushParam.appId = ConstantInterface.PUSH_APP_ID;
        pushParam.appKey = DebugEnv.isDebug() ? ConstantInterface.PUSH_APP_KEY_TEST : ConstantInterface.PUSH_APP_KEY_PRODUCT;
        pushParam.deviceId = DeviceUtil.getUUID(this);
        pushParam.serverEnv = DebugEnv.isDebug() ? PushUri.SERVER_ENV_TEST : PushUri.SERVER_ENV_ONLINE;
        PushManager.getInstance().init(this, pushParam, new AppPushSdkDependency(this));

        // 10. Flutter pages, opened through the router.
        FlutterPortal.init(this, debug);

        // 11. The cross-process event bus.
        PluginEventBusUtil.init();

        // 11. The downloader of the app update (MainActivity's ApkDownloader) and of lock firmware.
        FileDownloader.setup(this);

        // 11. Share: the app's WeChat, QQ and WeWork registrations (placeholders in ConstantInterface), and the
        // channels it handles (no IM: the app gives no IShareToImWithTypeListener).
        WeWorkModel weWorkModel = new WeWorkModel();
        weWorkModel.appId = ConstantInterface.WEWORK_APP_ID;
        weWorkModel.agent_id = ConstantInterface.WEWORK_AGENT_ID;
        weWorkModel.schema = ConstantInterface.WEWORK_SCHEMA;
        ShareManager.getInstance().init(new ShareConfig.Builder()
                .setWxAppId(ConstantInterface.WX_APP_ID)
                .setQqKey(ConstantInterface.QQ_APP_ID)
                .setWeWorkModel(weWorkModel)
                .setShareChannels(new ShareChannel[]{ShareChannel.SHARE_WEIXIN, ShareChannel.SHARE_FRIEND,
                        ShareChannel.SHARE_QQ, ShareChannel.SHARE_QZONE, ShareChannel.SHARE_WORK_WECHAT,
                        ShareChannel.SHARE_SMS, ShareChannel.SHARE_COPY_LINK, ShareChannel.SHARE_BROWSER})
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
     * The debug menu's server environments: the domains of m_servicer's UriEnv; the one chosen is
     * its domain setting.
     */
    private static class ServerEnv implements OnDebugEnvListener {

        ServerEnv(Context context) {
        }

        @Override
        public List<UriBean> getUriList() {
            return Arrays.asList(new UriBean("线上", UriEnv.DOMAIN_ONLINE),
                    new UriBean("预览", UriEnv.DOMAIN_ADVANCE),
                    new UriBean("测试", UriEnv.DOMAIN_DEBUG),
                    new UriBean("测试2", UriEnv.DOMAIN_DEBUG_SECOND),
                    new UriBean("开发", UriEnv.DOMAIN_DEVELOP));
        }

        @Override
        public String getCurrentUri() {
            return UriEnv.getBeijiaUriBase();
        }

        @Override
        public void setCurrentUri(String uri) {
            UriEnv.setBeiJiaDomain(uri);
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
