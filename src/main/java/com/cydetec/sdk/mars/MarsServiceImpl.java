/*
 * Connects the Mars network library's task, signal-detect and app callbacks to caller-supplied
 * task wrappers and a message receiver. `send` turns a Bundle into an `StnLogic.Task` and
 * registers the wrapper under the task id; `req2Buf`, `buf2Resp` and `onTaskEnd` look that wrapper
 * up to encode, decode and finish the task, and `onTaskEnd` removes it. Pushed commands go into a
 * queue that one worker thread drains into the receiver. Account and device info are built once in
 * the constructor and handed back to Mars on request, and `release` stops the worker.
 */
package com.cydetec.sdk.mars;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.cydetec.common.log.Logg;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class MarsServiceImpl implements IMarsService, StnLogic.ICallBack, SdtLogic.ICallBack, AppLogic.ICallBack {

    private static final String TAG = "MarsServiceImpl";
    private static final String COREPROCRSS_NAME_SUFFIX = "coreservice";

    /**
     * Task id to wrapper; it is filled by `send` and emptied by `cancel`, `onTaskEnd` or a failed
     * decode, and it is concurrent because Mars callbacks and callers touch it from different
     * threads.
     */
    private final Map<Integer, MarsTaskWrapper> mTaskWrapperMap = new ConcurrentHashMap<>();
    /**
     * Unbounded queue between `onPush`, which only offers, and the worker thread, which blocks in
     * `take`.
     */
    private final LinkedBlockingQueue<MarsPushData> mPushQueue = new LinkedBlockingQueue<>();

    private final Context mContext;
    private MarsMessageReceiver mMarsMessageReceiver;

    private final AppLogic.AccountInfo mAccountInfo;
    private final AppLogic.DeviceInfo mDeviceInfo;
    private int mClientVersion;
    private MarsLongLinkIdentify mMarsLongLinkIdentify;
    public static final String DEVICE_NAME = Build.MANUFACTURER + "-" + Build.MODEL;
    public static String DEVICE_TYPE = "android-" + Build.VERSION.SDK_INT;
    /**
     * Volatile so the worker thread sees the `false` written by `release`.
     */
    private volatile boolean isRunning = true;
    private final Worker mWorker;

    public MarsServiceImpl(Context context) {
        mContext = context;
        mClientVersion = 1;
        // The uin is random, seeded with the current time in seconds, until `setAccountInfo`
        // overwrites it.
        mAccountInfo = new AppLogic.AccountInfo(new Random(System.currentTimeMillis() / 1000).nextInt(), "anonymous");
        mDeviceInfo = new AppLogic.DeviceInfo(DEVICE_NAME, DEVICE_TYPE);
        mWorker = new Worker();
        mWorker.start();
    }

    public void release() {
        isRunning = false;
        // The interrupt wakes a worker blocked in `take`; the resulting exception is caught in
        // `handleMarsPushData`, and the loop then sees `isRunning` false and exits.
        mWorker.interrupt();
    }

    public void setMarsLongLinkIdentify(MarsLongLinkIdentify marsLongLinkIdentify) {
        this.mMarsLongLinkIdentify = marsLongLinkIdentify;
    }

    @Override
    public boolean isLogoned() {
        return false;
    }

    @Override
    public boolean isSSLEnable() {
        return false;
    }

    @Override
    public boolean tlsCheckCrt() {
        return false;
    }

    @Override
    public boolean shouldReplaceReadWriteImpl() {
        return false;
    }

    @Override
    public void requestDoSync() {

    }

    @Override
    public String[] onNewDns(String host) {
        return null;
    }

    @Override
    public String[] requestNetCheckShortLinkHosts() {
        return new String[0];
    }

    @Override
    public int send(MarsTaskWrapper wrapper, Bundle bundle) {
        StnLogic.Task task = new StnLogic.Task(1, 0, "", null);
        String host = bundle.getString("host");
        String cgiPath = bundle.getString("cgi_path");
        task.shortLinkHostList = new ArrayList<>();
        task.shortLinkHostList.add(host);
        task.cgi = cgiPath;

        // With no flags in the Bundle this gives short link only (channel 1); with neither flag
        // set it falls back to long link (2) and logs an error.
        boolean shortSupport = bundle.getBoolean("short_support", true);
        boolean longSupport = bundle.getBoolean("long_support", false);
        // channel: 1 = short link, 2 = long link, 3 = both
        if (shortSupport && longSupport) {
            task.channelSelect = 3;
        } else if (shortSupport) {
            task.channelSelect = 1;
        } else if (longSupport) {
            task.channelSelect = 2;
        } else {
            task.channelSelect = 2;
            Logg.e(TAG, "invalid channel strategy");
        }

        // -1 means the key is absent, and the task keeps its constructed cmdID.
        int cmdId = bundle.getInt("cmd_id", -1);
        if (cmdId != -1) {
            task.cmdID = cmdId;
        }
        // The wrapper is registered before `startTask` so that it is already in the map when Mars
        // calls `req2Buf` for this id.
        mTaskWrapperMap.put(task.taskID, wrapper);
        Logg.i(TAG, "now start task with id %d", task.taskID);
        StnLogic.startTask(task);
        // The check only affects logging: the id is returned whether or not the task started.
        if (StnLogic.hasTask(task.taskID)) {
            Logg.i(TAG, "stn task started with id %d", task.taskID);
        } else {
            Logg.e(TAG, "stn task start failed with id %d", task.taskID);
        }
        return task.taskID;
    }

    @Override
    public void cancel(int taskId) {
        Logg.i(TAG, "cancel wrapper with taskID=%d using stn stop", taskId);
        StnLogic.stopTask(taskId);
        mTaskWrapperMap.remove(taskId);
    }

    @Override
    public void setMessageReceiver(MarsMessageReceiver receiver) {
        this.mMarsMessageReceiver = receiver;
    }

    @Override
    public void setAccountInfo(long uin, String userName) {
        mAccountInfo.uin = uin;
        mAccountInfo.userName = userName;
    }

    @Override
    public void setForeground(boolean isForeground) {
        BaseEvent.onForeground(isForeground);
    }

    @Override
    public boolean makesureAuthed() {
        // False until a `MarsLongLinkIdentify` has been set.
        return mMarsLongLinkIdentify != null && mMarsLongLinkIdentify.makesureAuthed;
    }

    //接收push cgi命令
    @Override
    public void onPush(int cmdId, byte[] data) {
        // Connect info is let through even though `isMarsSelfCmd` lists it; ids 10002, 10004 and
        // 10005 are dropped here, so the traffic, task profile and signal-detect reports that
        // arrive through this method never reach the queue.
        if (cmdId != BaseConstants.CMD_ID_MARS_CONNECT_INFO && isMarsSelfCmd(cmdId)) {
            Logg.d(TAG, "mars self cmdId\uff0ccmdId = " + cmdId);
            return;
        }
        Logg.i(TAG, "longlink onPush,cmdid = " + cmdId);
        mPushQueue.offer(new MarsPushData(cmdId, data));
    }

    @Override
    public boolean req2Buf(int taskId, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        boolean succ = true;
        // The `do … while (false)` block runs once and lets `break` skip the rest; it returns
        // false for an unknown task id or when the wrapper's encoding throws, and `errCode` is
        // never set.
        do {
            MarsTaskWrapper wrapper = mTaskWrapperMap.get(taskId);
            if (wrapper == null) {
                Logg.e(TAG, "invalid req2Buf for task, taskID=%d", taskId);
                succ = false;
                break;
            }
            try {
                reqBuffer.write(wrapper.req2buf());
            } catch (Exception e) {
                Logg.e(TAG, "task wrapper req2buf failed for short, check your encode process", e);
                succ = false;
                break;
            }
        } while (false);
        return succ;
    }

    @Override
    public int buf2Resp(int taskId, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect) {
        int ret;
        MarsTaskWrapper wrapper = mTaskWrapperMap.get(taskId);
        if (wrapper == null) {
            Logg.e(TAG, "buf2Resp: wrapper not found for stn task, taskID=%d", taskId);
            ret = StnLogic.RESP_FAIL_HANDLE_TASK_END;
        } else {
            try {
                ret = wrapper.buf2resp(respBuffer);
            } catch (Exception e) {
                // A decode exception drops the wrapper, so a later `onTaskEnd` for this id logs a
                // warning instead of notifying it.
                Logg.e(TAG, "remote wrapper disconnected, clean this context, taskID=" + taskId, e);
                mTaskWrapperMap.remove(taskId);
                ret = StnLogic.RESP_FAIL_HANDLE_TASK_END;
            }
        }
        return ret;
    }

    //错误处理，onTaskEnd
    @Override
    public int onTaskEnd(int taskId, Object userContext, int errType, int errCode) {
        // Removing first means the wrapper is notified only once and is gone for any later
        // callback with the same id; the return is 0 either way.
        MarsTaskWrapper wrapper = mTaskWrapperMap.remove(taskId);
        if (wrapper == null) {
            Logg.w(TAG, "stn task onTaskEnd callback may fail, null wrapper, taskID=%d", taskId);
            return 0;
        }
        try {
            wrapper.onTaskEnd(errType, errCode);
        } catch (Exception e) {
            Logg.e(TAG, "onTaskEnd error", e);
        }
        return 0;
    }

    @Override
    public void trafficData(int send, int recv) {
        // For example 120 bytes sent and 340 received gives "120,340".
        String text = String.format("%d,%d", send, recv);
        onPush(10002, text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {
        String text = String.format("%d,%d", status, longlinkstatus);
        onPush(BaseConstants.CMD_ID_MARS_CONNECT_INFO, text.getBytes(StandardCharsets.UTF_8));
    }

    //auth鉴权
    @Override
    public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuffer, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
        int ret = StnLogic.ECHECK_NEVER;
        Logg.i(TAG, "getLongLinkIdentifyCheckBuffer start");
        try {
            // A null `mMarsLongLinkIdentify` throws here and is caught, so the result is
            // `ECHECK_NEXT`; null identify data gives `ECHECK_NEVER`.
            byte[] data = mMarsLongLinkIdentify.identifyData;
            if (data == null) {
                return ret;
            }

            reqRespCmdID[0] = 0xFF;

            identifyReqBuffer.write(data);

            // The hash buffer receives the 16-byte MD5 of exactly the bytes written to the request
            // buffer.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            hashCodeBuffer.write(md5.digest());
            ret = StnLogic.ECHECK_NOW;
        } catch (Exception e) {
            Logg.e(TAG, "getLongLinkIdentifyCheckBuffer error", e);
            ret = StnLogic.ECHECK_NEXT;
        }
        return ret;
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer) {
        Logg.i(TAG, "onLongLinkIdentifyResp start");
        // The handshake counts as failed when no receiver is set or the receiver throws.
        if (mMarsMessageReceiver == null) {
            return false;
        } else {
            try {
                return mMarsMessageReceiver.onLongLinkIdentifyResp(buffer, hashCodeBuffer);
            } catch (Exception e) {
                Logg.e(TAG, "onLongLinkIdentifyResp error", e);
                return false;
            }
        }
    }

    @Override
    public void reportTaskProfile(String s) {
        onPush(10004, s.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void reportError(int errorCode, String report) {
        if (mMarsMessageReceiver != null) {
            mMarsMessageReceiver.reportError(errorCode, report);
        }
    }

    @Override
    public String getAppFilePath() {
        // Returns null when there is no context or the files directory cannot be read or created.
        if (mContext == null) {
            return null;
        }
        try {
            File dir = mContext.getFilesDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.toString();
        } catch (Exception e) {
            Logg.e(TAG, "", e);
        }
        return null;
    }

    @Override
    public AppLogic.AccountInfo getAccountInfo() {
        // Returns the same instance that `setAccountInfo` changes in place.
        return mAccountInfo;
    }

    @Override
    public int getClientVersion() {
        return mClientVersion;
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        return mDeviceInfo;
    }

    //探测报告
    @Override
    public void reportSignalDetectResults(String s) {
        onPush(10005, s.getBytes(StandardCharsets.UTF_8));
    }

    private class Worker extends Thread {
        public void run() {
            while (isRunning) {
                handleMarsPushData();
                Logg.d(TAG, "handleMarsPushData finish");
            }
        }
    }

    private void handleMarsPushData() {
        // With no receiver it returns without taking from the queue, so pushes stay queued until a
        // receiver is set.
        if (mMarsMessageReceiver == null) {
            Logg.w(TAG, "handleMarsPushData,mMarsMessageReceiver is null");
            return;
        }
        try {
            MarsPushData marsPushData = mPushQueue.take();
            // `take` blocks rather than returning null, so an interrupt reaches the catch below
            // and this branch is not what ends the wait.
            if (marsPushData == null) {
                return;
            }
            Logg.i(TAG, "handleMarsPushData start");
            mMarsMessageReceiver.onMessageRecv(marsPushData.cmdId, marsPushData.data);
        } catch (Exception e) {
            Logg.e(TAG, "handleMarsPushData error", e);
        }
    }

    // internal ids: traffic, connect info, task profile, signal detect results
    public static boolean isMarsSelfCmd(int cmdId) {
        switch (cmdId) {
            case 10002:
            case BaseConstants.CMD_ID_MARS_CONNECT_INFO:
            case 10004:
            case 10005:
                return true;
        }
        return false;
    }

}
