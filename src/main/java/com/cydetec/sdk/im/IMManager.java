/*
 * Runs one IM session as a process-wide singleton: initIM stores the caller's IMParam, prepares
 * per-user storage, networking, log upload, event dispatching and the Mars long link, then starts
 * an asynchronous startup chain. That chain runs syncTimeConfig, then refreshOauthToken and
 * syncUserConfig, then syncData, which syncs conversations and starts IMService, fetches the
 * account list and clears expired messages. Each chain step continues after a failure, so later
 * steps still run with older stored values. closeIM undoes the session state and stops the
 * services. mIsInitialized tells a live session from a closed one. The class also forwards
 * statistics callbacks to an optional delegate and lazily builds the Conv, Msg, User and Draft
 * helpers.
 */
package com.cydetec.sdk.im;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.Logg;
import com.cydetec.common.log.upload.UploadCallback;
import com.cydetec.common.log.upload.UploadDependency;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.UserConfigBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.IMUserConfigUpdateEvent;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvMsgUnreadFilter;
import com.cydetec.sdk.im.itf.HttpConfig;
import com.cydetec.sdk.im.itf.IIM;
import com.cydetec.sdk.im.itf.IObtainCityIdDependency;
import com.cydetec.sdk.im.itf.IPushProxy;
import com.cydetec.sdk.im.itf.IStatisticalDependency;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.TimeConfigInfo;
import com.cydetec.sdk.im.net.response.UserConfigResponse;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.im.service.IMService;
import com.cydetec.sdk.im.service.MsgSyncService;
import com.cydetec.sdk.im.util.AppUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsLongLinkIdentify;
import com.cydetec.sdk.mars.MarsLongLinkIdentifyListener;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;
import com.cydetec.sdk.mars.MarsServiceProfile;
import com.cydetec.sdk.mars.MarsServiceProxy;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.schedulers.Timestamped;

/**
 * Also acts as its own IStatisticalDependency: each statistic reported to it goes to
 * mStatisticalDependency when one is set, and is dropped when none is.
 */
public class IMManager implements IIM, IPushProxy, IStatisticalDependency {

    private static final String TAG = "IMManager";

    /**
     * volatile makes the double-checked locking in getInstance work, so a thread that skips the
     * lock still sees a fully built instance.
     */
    private static volatile IMManager sInstance;

    /**
     * The first check avoids taking the lock once the instance exists; the second check, inside
     * the lock, stops two racing threads from each creating one.
     */
    public static IMManager getInstance() {
        if (sInstance == null) {
            synchronized (IMManager.class) {
                if (sInstance == null) {
                    sInstance = new IMManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Set to true in initIM and to false in closeIM. It decides whether initIM is a repeat and
     * whether the asynchronous chain may still start IMService.
     */
    private boolean mIsInitialized;
    private Context mContext;
    /**
     * Context that IMService is started with. The single-context initIM overload makes it the same
     * object as mContext.
     */
    private Context mPluginContext;
    /**
     * Holds the caller's IMParam object, not a copy. initIM overwrites its ua and possibly its
     * ucid, syncTimeConfig writes timeDifference and refreshOauthToken replaces oauthInfo. closeIM
     * does not clear this field.
     */
    private IMParam mIMParam;
    private HttpConfig mHttpConfig;
    private IObtainCityIdDependency mObtainCityIdDependency;
    private ConvMsgUnreadFilter mConvMsgUnreadFilter;
    private MsgCustomProcessor mMsgCustomProcessor;
    private NoticeMsgProcessingProxy mNoticeMsgProcessingProxy;
    private IStatisticalDependency mStatisticalDependency;
    /**
     * Created lazily by getMsgSyncService. closeIMService quits it and nulls the field, so the
     * next request builds a new one.
     */
    private MsgSyncService mMsgSyncService;

    private IMEventDispatcher mIMEventDispatcher;

    /**
     * The four helper fields are created on first use and kept across closeIM and later initIM
     * calls.
     */
    private ConvImpl mConvImpl;
    private MsgImpl mMsgImpl;
    private UserImpl mUserImpl;
    private DraftImpl mDraftImpl;

    public Context getContext() {
        return mContext;
    }

    public Context getPluginContext() {
        return mPluginContext;
    }

    public IMParam getIMParam() {
        return mIMParam;
    }

    public IObtainCityIdDependency getObtainCityIdDependency() {
        return mObtainCityIdDependency;
    }

    @Override
    public void setObtainCityIdDependency(IObtainCityIdDependency obtainCityIdDependency) {
        this.mObtainCityIdDependency = obtainCityIdDependency;
    }

    /**
     * Returns null until initIM has stored parameters. The value may come from oauthInfo.user_id
     * rather than the ucid the caller set.
     */
    public String getUserId() {
        if (mIMParam == null) {
            return null;
        }
        return mIMParam.ucid;
    }

    public String getCityCode() {
        if (mIMParam == null) {
            return null;
        }
        return mIMParam.cityCode;
    }

    /**
     * Does nothing before initIM. The stored code is what syncUserConfig sends on the next startup
     * chain.
     */
    public void setCityCode(String cityCode) {
        if (mIMParam == null) {
            return;
        }
        mIMParam.cityCode = cityCode;
    }

    /**
     * Before initIM there is no context to read the stored offset from, so the raw device clock is
     * returned uncorrected.
     */
    public long getLocalCalibrationTime() {
        if (mContext == null) {
            return System.currentTimeMillis();
        }
        return getLocalCalibrationTime(mContext);
    }

    /**
     * Adds the stored server offset, so a negative offset, from a server behind the device, gives
     * a time earlier than the local clock.
     */
    public long getLocalCalibrationTime(Context context) {
        long serverTimeDifference = UserConfigSP.getInstance(context).getServerTimeDifference();
        return System.currentTimeMillis() + serverTimeDifference;
    }

    public HttpConfig getHttpConfig() {
        return mHttpConfig;
    }

    public void setHttpConfig(HttpConfig mHttpConfig) {
        this.mHttpConfig = mHttpConfig;
    }

    @Override
    public void initIM(Context context, IMParam imParam) {
        // Passes the same context for both roles, so IMService is started with the application's
        // own context.
        initIM(context, context, imParam);
    }

    @Override
    public void initIM(Context context, Context pluginContext, IMParam imParam) {
        // A null argument makes the call return silently, without changing state or reporting an
        // error.
        if (context == null || pluginContext == null || imParam == null) {
            return;
        }
        // IMParam.equals decides what counts as a repeat. An equal parameter set keeps the running
        // session, while a different one, such as another user, closes the old session first so
        // its DB and services are released before new ones open.
        if (mIsInitialized && mIMParam != null) {
            if (mIMParam.equals(imParam)) {
                Logg.i(TAG, "initIM repeat");
                return;
            } else {
                closeIM();
            }
        }
        mIsInitialized = true;
        mPluginContext = pluginContext;
        mContext = context;
        // These writes change the caller's own IMParam object. A non-empty oauthInfo.user_id
        // replaces any ucid the caller set, and every later per-user step keys on that value.
        imParam.ua = AppUtils.getIMSDKUserAgent(mContext);
        if (imParam.oauthInfo != null && !TextUtils.isEmpty(imParam.oauthInfo.user_id)) {
            imParam.ucid = imParam.oauthInfo.user_id;
        }
        mIMParam = imParam;

        // Resets the shared conversation-config timestamp so that nothing from the previous
        // session is treated as current.
        IM.sLastConvConfigUpdateTime = 0;

        // Order matters here: storage and DB are keyed on ucid, and networking must be set up for
        // serverEnv before syncTimeConfig. syncTimeConfig comes last because it starts requests
        // and callbacks that use everything set up above.
        UserConfigSP.getInstance(mContext).setIMParam(mIMParam);
        UserConfigSP.getInstance(mContext).setUserID(mIMParam.ucid);
        UserConfigSP.getInstance(mContext).setDev(mIMParam.isDebugPackage());
        DBManager.getInstance().initDB(mContext, mIMParam.ucid, mIMParam.isDebugPackage());
        IMNetManager.getInstance().init(mIMParam.serverEnv);
        OfficialAccountConfigManager.getInstance().init(mContext);
        initLogUploadDependency();
        // Registers the dispatcher that closeIM unregisters. Because the dispatcher is reused, a
        // reinit registers the same object again.
        getIMEventDispatcher().register();
        initMarsService(mContext);
        syncTimeConfig();
    }

    /**
     * Gives LogSdk an uploader that sends the log file as the multipart form field "log". The
     * request runs on the IM executor and the result is reported on the main thread.
     */
    private void initLogUploadDependency() {
        LogSdk.setUcId(mIMParam.ucid);
        LogSdk.setUploadDependency(new UploadDependency() {

            @Override
            public void uploadLog(File logFile, final UploadCallback callback) {
                RequestBody fileBody = RequestBody.create(MultipartBody.FORM, logFile);
                MultipartBody.Part file = MultipartBody.Part.createFormData("log", logFile.getName(), fileBody);
                IMNetManager.getInstance().getMediaApi().uploadLog(file)
                        .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponseInfo>() {
                            @Override
                            public void call(BaseResponseInfo baseResponseInfo) {
                                // Any response item counts as success and reports null. Only an Rx
                                // error is reported, wrapped in a new Exception. A null callback
                                // is allowed on both paths.
                                if (callback != null) {
                                    callback.onUploadFinished(null);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (callback != null) {
                                    callback.onUploadFinished(new Exception(throwable));
                                }
                            }
                        });
            }
        });
    }

    /**
     * Synchronized, and a no-op when not initialized, so repeated or concurrent closes tear down
     * only once. The unread filter and custom processor are cleared, but the statistical, notice,
     * city-id and HTTP dependencies stay set.
     */
    @Override
    public synchronized void closeIM() {
        if (!mIsInitialized) {
            return;
        }
        mIsInitialized = false;
        getIMEventDispatcher().unregister();
        mConvMsgUnreadFilter = null;
        mMsgCustomProcessor = null;
        DBManager.getInstance().close();
        // Clears the parameters persisted in UserConfigSP, after the DB is closed and before the
        // services stop.
        UserConfigSP.getInstance(mContext).setIMParam(null);
        closeIMService();
    }

    @Override
    public void setStatisticalDependency(IStatisticalDependency statisticalDependency) {
        this.mStatisticalDependency = statisticalDependency;
    }

    /**
     * Forwards to the registered delegate; with no delegate the event is discarded.
     */
    @Override
    public void onMsgSendFailedEvent(long time, String convId, int errorCode, String errorMessage, String msgContent, String msgUuid) {
        if (mStatisticalDependency == null) {
            return;
        }
        mStatisticalDependency.onMsgSendFailedEvent(time, convId, errorCode, errorMessage, msgContent, msgUuid);
    }

    @Override
    public void onMsgSyncDurationEvent(String useTag, long start, long end, long duration, int successNum, long localMaxSeq, String msgContent) {
        if (mStatisticalDependency == null) {
            return;
        }
        mStatisticalDependency.onMsgSyncDurationEvent(useTag, start, end, duration, successNum, localMaxSeq, msgContent);
    }

    @Override
    public void onConvSyncDurationEvent(long duration, int count) {
        if (mStatisticalDependency == null) {
            return;
        }
        mStatisticalDependency.onConvSyncDurationEvent(duration, count);
    }

    /**
     * Has no body, so calling it has no effect.
     */
    @Override
    public void initCoreProcess(Context context, String sessionJson) {

    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * First step of the startup chain. Both the success and the error path go on to
     * refreshOauthToken and syncUserConfig, so a failed time sync only leaves the previously
     * stored offset in use. timestamp() sits between subscribeOn and observeOn, which is what
     * fixes the arrival time.
     */
    public void syncTimeConfig() {
        IMNetManager.getInstance().getMsgApi().syncTimeConfig()
                .subscribeOn(IMExecutor.getIMScheduler())
                .timestamp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Timestamped<BaseResponse<TimeConfigInfo>>>() {
                    @Override
                    public void call(Timestamped<BaseResponse<TimeConfigInfo>> answer) {
                        BaseResponse<TimeConfigInfo> baseResponse = answer.getValue();
                        if (baseResponse != null && baseResponse.errno == 0 && baseResponse.data != null) {
                            TimeConfigInfo result = baseResponse.data;
                            if (result != null) {
                                long currentMills = answer.getTimestampMillis();
                                // Offset is the server timestamp minus the local clock when the
                                // answer came (not once the main thread ran this). For
                                // example, a server time of 1_000_500 and a local time of
                                // 1_000_000 give 500, which getLocalCalibrationTime later adds to
                                // currentTimeMillis.
                                long timeDifference = result.timestamp - currentMills;
                                Logg.i(TAG, "syncUserConfig,timeDifference = " + timeDifference);
                                UserConfigSP.getInstance(mContext).setServerTimeDifference(timeDifference);
                                // The in-memory parameter keeps the same offset as storage, for
                                // code that reads IMParam directly.
                                mIMParam.timeDifference = timeDifference;
                            }
                        }
                        refreshOauthToken();
                        syncUserConfig();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "syncTimeConfig error", throwable);
                        refreshOauthToken();
                        syncUserConfig();
                    }
                });
    }

    /**
     * Times here are in seconds. Example: update_time 1000 and expires_in 7200 expire at 8200. At
     * calibrated second 4700, 3500 remain, which is not over 3600, so a refresh starts. At 8300,
     * -100 remain, so LoginInvalidInfo 41201 is posted. A zero update_time or expires_in skips all
     * checks.
     */
    private void refreshOauthToken() {
        OauthInfo oauthInfo = mIMParam.oauthInfo;
        if (oauthInfo == null) {
            return;
        }
        if (oauthInfo.update_time == 0 || oauthInfo.expires_in == 0) {
            return;
        }
        // Uses the server-calibrated clock, converted from milliseconds to seconds so it can be
        // compared with update_time and expires_in.
        long localCalibrationTime = getLocalCalibrationTime() / 1000;
        long remainSeconds = oauthInfo.update_time + oauthInfo.expires_in - localCalibrationTime;
        if (remainSeconds <= 0) {
            IMEventBus.get().post(new LoginInvalidInfo(41201, "oauth token expired!"));
            return;
        }
        // only refresh once less than half of the token lifetime remains
        if (remainSeconds > oauthInfo.expires_in / 2) {
            return;
        }
        // On any failure the old token stays in place and is only logged. Another check happens
        // only when syncTimeConfig runs again.
        IMNetManager.getInstance().getUserApi().refreshOauth(oauthInfo.refresh_token)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<OauthInfo>>() {
                    @Override
                    public void call(BaseResponse<OauthInfo> oauthInfoBaseResponse) {
                        if (oauthInfoBaseResponse == null) {
                            Logg.e(TAG, "refreshOauthToken failed,response is null");
                            return;
                        }
                        if (oauthInfoBaseResponse.errno != 0) {
                            Logg.e(TAG, "refreshOauthToken failed,error: %s", oauthInfoBaseResponse.error);
                            return;
                        }
                        OauthInfo info = oauthInfoBaseResponse.data;
                        if (info == null) {
                            Logg.e(TAG, "refreshOauthToken failed,data is null");
                            return;
                        }
                        // The new token replaces the old one in the shared IMParam and is posted
                        // on IMEventBus as an OauthInfo, for subscribers to that type.
                        mIMParam.oauthInfo = info;
                        IMEventBus.get().post(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "refreshOauthToken error", throwable);
                    }
                });
    }

    private void syncUserConfig() {
        // zip emits only when both requests emit. If either fails, neither result is applied and
        // the error path runs syncData. When both arrive, each response is checked and stored on
        // its own.
        Observable.zip(
                IMNetManager.getInstance().getMsgApi().syncUserConfig(getInstance().getCityCode()),
                IMNetManager.getInstance().getMsgApi().syncRemindOptionConfig(),
                new Func2<UserConfigResponse, BaseResponse<StrongeRemindOptionBean>, UserConfigBean>() {
                    @Override
                    public UserConfigBean call(UserConfigResponse userConfigResponse, BaseResponse<StrongeRemindOptionBean> strongeRemindOptionBeanBaseResponse) {
                        return new UserConfigBean(userConfigResponse, strongeRemindOptionBeanBaseResponse);
                    }
                }
        ).subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserConfigBean>() {
                    @Override
                    public void call(UserConfigBean userConfigBean) {
                        Logg.i(TAG, "syncUserConfig,config:%s", JsonTools.toJson(userConfigBean));
                        if (userConfigBean != null) {
                            UserConfigResponse response = userConfigBean.userConfigResponse;
                            if (response != null && response.errno == 0 && response.data != null) {
                                // The config is stored before the events are posted, so listeners
                                // that read UserConfigSP on either event see the new values.
                                UserConfigSP.getInstance(mContext).setMsgConfig(response.data);
                                IMEventBus.get().post(new IMUserConfigUpdateEvent(response.data));
                                IMEventBus.get().post(new MsgUnreadEvent());
                            }
                            BaseResponse<StrongeRemindOptionBean> strongeRemind = userConfigBean.strongeRemindOptionBeanBaseResponse;
                            if (strongeRemind != null && strongeRemind.errno == 0 && strongeRemind.data != null) {
                                UserConfigSP.getInstance(mContext).setMsgConfigStrongeRemind(strongeRemind.data);
                            }
                        }
                        // The chain goes on to syncData whatever the responses contained, so a bad
                        // config never blocks the conversation sync or the service start.
                        syncData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "syncUserConfig error", throwable);
                        syncData();
                    }
                });
    }

    /**
     * 86,400,000 milliseconds, the freshness window syncConv uses.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * The three steps are started in this order. Only syncConv leads on to starting IMService; the
     * other two have no effect on the chain.
     */
    private void syncData() {
        syncConv();
        syncAccountList();
        clearExpiredData();
    }

    /**
     * Example: a stored update time of 1,000,000 and a clock of 4,600,000 are 3,600,000 ms apart,
     * which is under ONE_DAY, so only the config is refreshed. A stored 0 means no earlier sync
     * and forces a full syncConv. Both branches start IMService on success and on error.
     */
    private void syncConv() {
        long currentMills = System.currentTimeMillis();
        long convConfigUpdateTime = UserConfigSP.getInstance(mContext).getConvUpdateTime();
        // conversations synced within the last day only need a config refresh
        if (convConfigUpdateTime != 0 && (currentMills - convConfigUpdateTime) < ONE_DAY) {
            getConvImpl().updateConvConfig(new CallBackListener<Pair<ConvConfigList, AccountConfigInfo>>() {
                @Override
                public void onResponse(Pair<ConvConfigList, AccountConfigInfo> ret) {
                    initIMService(mPluginContext);
                }

                @Override
                public void onError(IMException imException) {
                    initIMService(mPluginContext);
                }
            });
        } else {
            getConvImpl().syncConv(new CallBackListener<List<ConvBean>>() {
                @Override
                public void onResponse(List<ConvBean> result) {
                    initIMService(mPluginContext);
                }

                @Override
                public void onError(IMException imException) {
                    initIMService(mPluginContext);
                }
            });
        }
    }

    /**
     * The fetched list is only logged here. Any caching is up to UserImpl.
     */
    private void syncAccountList() {
        getUserImpl().fetchAccountList(new CallBackListener<AccountListBean>() {
            @Override
            public void onResponse(AccountListBean response) {
                Logg.i(TAG, "syncAccountList = " + JsonTools.toJson(response));
            }

            @Override
            public void onError(IMException imException) {
                Logg.e(TAG, "syncAccountList error", imException);
            }
        });
    }

    private void clearExpiredData() {
        getMsgImpl().clearLocalExpiredMsgs();
    }


    /**
     * The check makes a chain that finishes after closeIM leave the service stopped, as noted
     * below.
     */
    private void initIMService(Context context) {
        // The start's chain answers asynchronously: after a closeIM the service stays stopped.
        if (mIsInitialized) {
            IMService.startIMService(context);
        }
    }

    /**
     * The profile's fields are copied into a new MarsServiceProfile before MarsServiceProxy.init
     * is called. init runs first because the listener registrations below go through
     * MarsServiceProxy.sInstance.
     */
    private void initMarsService(Context context) {
        IMParam imParam = IMManager.getInstance().getIMParam();
        MarsServiceProfile marsServiceProfile = IMUri.getMarsServiceProfile(imParam.serverEnv);
        Logg.d(TAG, "initMarsService,marsServiceProfile:" + JsonTools.toPrettyJsonString(marsServiceProfile));
        MarsLongLinkIdentify marsLongLinkIdentify = IMUri.getMarsLongLinkIdentify(imParam);

        MarsServiceProfile profile = new MarsServiceProfile(marsServiceProfile.magic,
                marsServiceProfile.productID, marsServiceProfile.longLinkHost,
                marsServiceProfile.longLinkPorts, marsServiceProfile.shortLinkPort,
                marsServiceProfile.isSSLEnable, marsServiceProfile.isCheckCrt);

        MarsServiceProxy.init(context, profile, marsLongLinkIdentify);
        MarsServiceProxy.sInstance.registerMarsPushDataListener(new MarsPushDataListener() {
            @Override
            public void onMarsPushDataArrived(MarsPushData marsPushData) {
                if (marsPushData == null) {
                    return;
                }
                // Each non-null push is reposted on IMEventBus unchanged; a null push is dropped.
                IMEventBus.get().post(marsPushData);
            }
        });

        MarsServiceProxy.sInstance.registerMarsLongLinkIdentifyListener(new MarsLongLinkIdentifyListener() {
            @Override
            public void onMarsLongLinkIdentifyResponse(byte[] payload) {
                if (payload == null) {
                    return;
                }
                // The decode reads a map header and then exactly two key/value pairs in fixed
                // order, without checking the entry count. Only code 10102 becomes a
                // LoginInvalidInfo event; other non-zero codes are only logged. The unpacker is
                // closed in every case.
                MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(payload);
                try {
                    // payload is a map of {code key: int, error key: string}
                    messageUnpacker.unpackMapHeader();
                    String codeKey = messageUnpacker.unpackString();
                    int code = messageUnpacker.unpackInt();
                    String errKey = messageUnpacker.unpackString();
                    String err = messageUnpacker.unpackString();

                    Logg.d(TAG, "onMarsLongLinkIdentifyResponse," + codeKey + " = " + code);
                    Logg.d(TAG, "onMarsLongLinkIdentifyResponse," + errKey + " = " + err);
                    if (code != 0) {
                        if (code == 10102) {
                            IMEventBus.get().post(new LoginInvalidInfo(code, err));
                        }
                    }
                } catch (IOException e) {
                } finally {
                    CloseableUtil.closeSilently(messageUnpacker);
                }
            }
        });
    }

    /**
     * Stops IMService, releases Mars only if it is running, then quits the sync service and nulls
     * it, so getMsgSyncService builds a new one for the next session.
     */
    private synchronized void closeIMService() {
        IMService.stopIMService();
        if (MarsServiceProxy.isRunning) {
            MarsServiceProxy.release();
        }
        if (mMsgSyncService != null) {
            mMsgSyncService.quit();
            mMsgSyncService = null;
        }
    }

    /**
     * Created on first call and then reused, so initIM and closeIM register and unregister the
     * same dispatcher object.
     */
    public IMEventDispatcher getIMEventDispatcher() {
        if (mIMEventDispatcher == null) {
            mIMEventDispatcher = new IMEventDispatcher();
        }
        return mIMEventDispatcher;
    }

    public ConvImpl getConvImpl() {
        if (mConvImpl == null) {
            mConvImpl = new ConvImpl();
        }
        return mConvImpl;
    }

    public MsgImpl getMsgImpl() {
        if (mMsgImpl == null) {
            mMsgImpl = new MsgImpl();
        }
        return mMsgImpl;
    }

    public UserImpl getUserImpl() {
        if (mUserImpl == null) {
            mUserImpl = new UserImpl();
        }
        return mUserImpl;
    }

    public DraftImpl getDraftImpl() {
        if (mDraftImpl == null) {
            mDraftImpl = new DraftImpl();
        }
        return mDraftImpl;
    }

    public MsgCustomProcessor getMsgCustomProcessor() {
        return mMsgCustomProcessor;
    }

    @Override
    public void setMsgCustomProcessor(MsgCustomProcessor msgCustomProcessor) {
        this.mMsgCustomProcessor = msgCustomProcessor;
    }

    public NoticeMsgProcessingProxy getNoticeMsgProcessingProxy() {
        return mNoticeMsgProcessingProxy;
    }

    @Override
    public void setNoticeMsgProcessingProxy(NoticeMsgProcessingProxy noticeMsgProcessingProxy) {
        this.mNoticeMsgProcessingProxy = noticeMsgProcessingProxy;
    }

    public MarsServiceProxy getMarsServiceProxy() {
        return MarsServiceProxy.sInstance;
    }

    /**
     * Returns null before initIM has set a context and parameters. Creation is double-checked
     * under the MsgSyncService class lock. An existing service whose isAlive is false is replaced
     * by a new one for the current ucid, outside the lock.
     */
    public MsgSyncService getMsgSyncService() {
        if (mContext == null || mIMParam == null) {
            Logg.e(TAG, "getMsgSyncService error,must initIM first");
            return null;
        }
        if (mMsgSyncService == null) {
            synchronized (MsgSyncService.class) {
                if (mMsgSyncService == null) {
                    mMsgSyncService = new MsgSyncService(mContext, mIMParam.ucid);
                }
            }
        }
        if (!mMsgSyncService.isAlive()) {
            Logg.w(TAG, "mMsgSyncService thread is not alive");
            mMsgSyncService = new MsgSyncService(mContext, mIMParam.ucid);
        }
        return mMsgSyncService;
    }

    /**
     * The optional filter can narrow the list before counting. Example: conversations with 2, 0
     * and 5 unread give 7; if the filter drops the third, the result is 2. An empty list gives 0.
     */
    public int getRealUnreadMsgCount(List<ConvBean> convs) {
        if (mConvMsgUnreadFilter != null) {
            convs = mConvMsgUnreadFilter.filterUnreadMsgConv(convs);
        }
        int realUnreadMsgCount = 0;
        if (!CollectionUtil.isEmpty(convs)) {
            for (ConvBean conv : convs) {
                realUnreadMsgCount += conv.unReadCount;
            }
        }
        return realUnreadMsgCount;
    }

    @Override
    public void setIMPushInfo(IMPushInfo imPushInfo) {
        // Delegates to MsgImpl with mContext, which is null until initIM has run.
        getMsgImpl().filterIMPushInfo(mContext, imPushInfo);
    }

    @Override
    public void setConvMsgUnreadFilter(ConvMsgUnreadFilter convMsgUnreadFilter) {
        // closeIM clears this filter, so it must be set again after a new initIM if it is still
        // wanted.
        this.mConvMsgUnreadFilter = convMsgUnreadFilter;
    }

}
