package com.cydetec.sdk.mars;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.tencent.mars.stn.StnLogic;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM's handle on the long link: runs one MarsService, sends and cancels tasks through it and
 * hands its pushes, identify answers and errors to the registered listeners.
 */
public class MarsServiceProxy implements MarsMessageReceiver {

    private static final String TAG = "MarsServiceProxy";

    /** The proxy of the last init; it stays after release, with its Mars stopped. */
    public static volatile MarsServiceProxy sInstance;
    public static volatile boolean isRunning;

    private final List<MarsPushDataListener> mPushDataListeners = new CopyOnWriteArrayList<>();
    private final List<MarsLongLinkIdentifyListener> mIdentifyListeners = new CopyOnWriteArrayList<>();
    private final MarsService mMarsService;
    private volatile MarsErrorListener mMarsErrorListener;
    private volatile boolean mConnected;

    private MarsServiceProxy(Context context, MarsServiceProfile profile, MarsLongLinkIdentify identify) {
        mMarsService = new MarsService(context, MarsService.buildIntentExtras(profile, identify), this);
    }

    /**
     * Starts Mars with the profile's long-link address and the identify request; a running one is
     * released first.
     */
    public static synchronized void init(Context context, MarsServiceProfile profile, MarsLongLinkIdentify identify) {
        if (isRunning) {
            release();
        }
        sInstance = new MarsServiceProxy(context, profile, identify);
        isRunning = true;
    }

    public static synchronized void release() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        sInstance.mConnected = false;
        sInstance.mMarsService.onDestroy();
    }

    public void registerMarsPushDataListener(MarsPushDataListener listener) {
        mPushDataListeners.add(listener);
    }

    public void registerMarsLongLinkIdentifyListener(MarsLongLinkIdentifyListener listener) {
        mIdentifyListeners.add(listener);
    }

    public void setMarsErrorListener(MarsErrorListener listener) {
        mMarsErrorListener = listener;
    }

    public void sendMarsTask(MarsTaskWrapper taskWrapper) {
        taskWrapper.taskId = mMarsService.send(taskWrapper, taskWrapper.getProperties());
    }

    public void cancelMarsTask(MarsTaskWrapper taskWrapper) {
        mMarsService.cancel(taskWrapper.taskId);
    }

    public void setForeground(boolean isForeground) {
        mMarsService.setForeground(isForeground);
    }

    public boolean isMarsConnected() {
        // The link's report may come in before init has made this proxy the running one.
        return isRunning && sInstance == this && mConnected;
    }

    @Override
    public void onMessageRecv(int cmdId, byte[] data) {
        if (cmdId == BaseConstants.CMD_ID_MARS_CONNECT_INFO) {
            // "status,longlinkstatus"
            String[] status = new String(data, StandardCharsets.UTF_8).split(",");
            mConnected = Integer.parseInt(status[1]) == StnLogic.CONNECTED;
            Logg.i(TAG, "long link connected = " + mConnected);
            return;
        }
        MarsPushData pushData = new MarsPushData(cmdId, data);
        for (MarsPushDataListener listener : mPushDataListeners) {
            listener.onMarsPushDataArrived(pushData);
        }
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer) {
        // The listeners read the answer's code; the server closes the link it refuses.
        for (MarsLongLinkIdentifyListener listener : mIdentifyListeners) {
            listener.onMarsLongLinkIdentifyResponse(buffer);
        }
        return true;
    }

    @Override
    public void reportError(int errorCode, String report) {
        Logg.w(TAG, "mars error " + errorCode + ": " + report);
        MarsErrorListener listener = mMarsErrorListener;
        if (listener != null) {
            listener.onMarsError(errorCode, report);
        }
    }
}
