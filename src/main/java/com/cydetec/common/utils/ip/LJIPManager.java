/*
 * Keeps a cached public IP string and refreshes it through LJIPConvertClient, with refreshes
 * delayed, merged and capped. One instance, created by the first getInstance call, keeps the given
 * context and turns on debug logging when the app is debuggable. getCachePubIP and updateIPInfo
 * queue a main-thread Handler message 2 s ahead, merged with any message still pending. When it
 * fires, _ticker starts a thread that calls the client with mCallback, which stores non-empty
 * results in mIPStr. getNetIPInfo fetches at once and feeds both its caller and the cache.
 */
package com.cydetec.common.utils.ip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

/**
 * ip管理<br>
 * 可调用 {@link #registerNetBroadcast()} 监听网络变化<br>
 * 退出时，请调用{@link #unRegisterNetBroadcast()}取消监听<br>
 */
public class LJIPManager {

    /**
     * Delay before a scheduled fetch runs; further requests within this window share the same
     * fetch.
     */
    private static final int MSG_DELAYED_MILLIS = 2 * 1000;
    /**
     * Set by the constructor, so only the context from the first getInstance call is kept; it is
     * used to register and unregister the receiver.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private static boolean _debugMode = false;

    private static LJIPManager mSelf;
    private String mIPStr;
    /**
     * Caps scheduled fetches for the life of the instance. hasFetchCount is only ever incremented,
     * by _ticker, so after 100 ticks neither fetchIPInfo nor _ticker does anything. getNetIPInfo
     * is not counted against this cap.
     */
    private int MAX_FETCH_COUNT = 100;
    private int hasFetchCount = 0;

    private LJIPManager(Context context) {
        mContext = context;
        try {
            // Debuggable builds enable logging, and this overrides any setDebugMode call made
            // before the instance existed.
            boolean isDebug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            setDebugMode(isDebug);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求注册网络变化监听
     */
    public void registerNetBroadcast() {
        // Adds the connectivity-change action to the shared receiver and registers it with the
        // stored context.
        LJIPBroadcastReceiver broadcastReceiver = LJIPBroadcastReceiver.getInstance();
        broadcastReceiver.addFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastReceiver.register(mContext);
    }

    /**
     * 请求取消网络变化监听
     */
    public void unRegisterNetBroadcast() {
        LJIPBroadcastReceiver broadcastReceiver = LJIPBroadcastReceiver.getInstance();
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister(mContext);
        }
    }

    /**
     * Double-checked locking creates the instance once; on later calls the context argument is
     * ignored.
     */
    public static LJIPManager getInstance(Context context) {

        if (mSelf == null) {
            synchronized (LJIPManager.class) {
                if (mSelf == null) {
                    mSelf = new LJIPManager(context);
                }
            }
        }
        return mSelf;
    }

    public static void setDebugMode(boolean debug) {
        _debugMode = debug;
    }

    public static boolean getDebugMode() {
        return _debugMode;
    }

    /**
     * 获取公网IP字符串，结果通过回调返回并同时更新缓存
     */
    public void getNetIPInfo(final LJIPInfoCallback callback) {
        // Calls the client directly, with no delay, no merging and no count. A failed lookup gives
        // the caller null while the cache keeps its old value, because mCallback drops empty
        // results.
        LJIPConvertClient.fetchIPInfo(new LJIPInfoCallback() {
            @Override
            public void onIPResult(String ip) {
                if (callback != null) {
                    callback.onIPResult(ip);
                }
                if (mCallback != null) {
                    mCallback.onIPResult(ip);
                }
            }
        });
    }

    /**
     * 获取缓存的公网IP字符串，无缓存时触发请求
     */
    public String getCachePubIP() {
        // Returns at once. When the cache is empty this only schedules a fetch and still returns
        // the empty value, so the new address is seen only on a later call.
        if (TextUtils.isEmpty(mIPStr)) {
            fetchIPInfo();
        }
        return mIPStr;
    }

    /**
     * 请求更新公网IP，最多请求MAX_FETCH_COUNT次
     */
    public void updateIPInfo() {
        fetchIPInfo();
    }

    /**
     * Bound to the main looper, so _ticker always runs on the main thread.
     */
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    private final Runnable _ticker = new Runnable() {
        @Override
        public void run() {
            LJIPLog.i("_ticker>>hasFetchCount:" + hasFetchCount);
            // The cap is checked again when the message runs. The count goes up before the thread
            // starts, whether or not the lookup later succeeds.
            if (hasFetchCount >= MAX_FETCH_COUNT) {
                return;
            }
            hasFetchCount++;
            // The client call is made on a new plain thread; the client then runs the request on
            // an io thread and delivers mCallback there.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            LJIPConvertClient.fetchIPInfo(mCallback);
                        }
                    }
            ).start();
        }
    };

    /**
     * 延迟获取公网IP，已有待处理请求时不重复发送
     */
    private void fetchIPInfo() {
        if (hasFetchCount >= MAX_FETCH_COUNT) {
            return;
        }
        // hasMessages(0) finds the pending ticker message because it is sent with what set to 0. A
        // second call within 2 s therefore returns here, and a burst of calls causes a single
        // fetch.
        if (_uiHandler.hasMessages(0)) {
            return;
        }
        // Message.obtain with a Runnable makes the Handler run _ticker when the message is
        // delivered.
        Message msg = Message.obtain(_uiHandler, _ticker);
        msg.what = 0;
        _uiHandler.sendMessageDelayed(msg, MSG_DELAYED_MILLIS);
    }

    private LJIPInfoCallback mCallback = new LJIPInfoCallback() {
        @Override
        public void onIPResult(String ip) {
            // Null or empty results are dropped, so a failed lookup leaves the last good address
            // in place.
            if (TextUtils.isEmpty(ip)) {
                return;
            }
            LJIPLog.i("IP result:" + ip);
            // Written from the client's io thread and read by getCachePubIP on whichever thread
            // calls it.
            mIPStr = LJIPUtils.replaceBlank(ip);
        }
    };
}
