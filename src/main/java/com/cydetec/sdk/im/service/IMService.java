package com.cydetec.sdk.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.TimeChangedEvent;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.List;

/**
 * Keeps the message sync going while IM is open: it syncs once at start, syncs again on its sync
 * broadcast (a retry after an error, or a screen asking for fresh messages) and, when the user
 * config has poll windows, polls: each window polls count times, interval seconds apart, then the
 * next window takes over, and polling ends after the last one.
 */
public class IMService {
    private static final String TAG = "IMService";
    private static final String ACTION_SYNC_MSG = "com.cydetec.sdk.im.action.SYNC_MSG";
    private static final String ACTION_POLL_MSG = "com.cydetec.sdk.im.action.POLL_MSG";
    public static final String TRIGGER_START = "start";
    public static final String TRIGGER_SYNC = "sync";
    public static final String TRIGGER_POLL = "poll";

    public static volatile boolean isOpenPoll;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static BroadcastReceiver sReceiver;
    private static List<UserConfigInfo.Configuration> sPollWindows;
    private static int sPollWindowIndex;
    private static int sPollCount;

    public static synchronized void startIMService(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        sReceiver = new IMServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SYNC_MSG);
        filter.addAction(ACTION_POLL_MSG);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // The broadcasts are the app's own (and the system's), so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sContext.registerReceiver(sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sContext.registerReceiver(sReceiver, filter);
        }

        UserConfigInfo config = UserConfigSP.getInstance(sContext).getMsgConfig();
        sPollWindows = (config != null && config.poll != null) ? config.poll.windows : null;
        sPollWindowIndex = 0;
        sPollCount = 0;
        isOpenPoll = CollectionUtil.isNotEmpty(sPollWindows);
        Logg.i(TAG, "startIMService, isOpenPoll = " + isOpenPoll);
        MsgSyncService.startMsgSyncService(TRIGGER_START);
    }

    public static synchronized void stopIMService() {
        isOpenPoll = false;
        sHandler.removeCallbacksAndMessages(null);
        if (sContext != null) {
            sContext.unregisterReceiver(sReceiver);
        }
        sContext = null;
        sReceiver = null;
    }

    public static void sendSyncMsgBroadcastReceiver(Context context) {
        sendSyncMsgBroadcastReceiver(context, 0);
    }

    public static void sendSyncMsgBroadcastReceiver(Context context, long delayMillis) {
        sendBroadcast(context, ACTION_SYNC_MSG, delayMillis);
    }

    /**
     * Schedules the next poll of the current window, or ends polling after the last window.
     */
    public static synchronized void sendPollMsgBroadcastReceiver(Context context) {
        while (sPollWindows != null && sPollWindowIndex < sPollWindows.size()
                && sPollCount >= sPollWindows.get(sPollWindowIndex).count) {
            sPollWindowIndex++;
            sPollCount = 0;
        }
        if (sPollWindows == null || sPollWindowIndex >= sPollWindows.size()) {
            isOpenPoll = false;
            return;
        }
        sPollCount++;
        sendBroadcast(context, ACTION_POLL_MSG, sPollWindows.get(sPollWindowIndex).interval * 1000L);
    }

    private static void sendBroadcast(final Context context, String action, long delayMillis) {
        final Intent intent = new Intent(action).setPackage(context.getPackageName());
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        }, delayMillis);
    }

    private static class IMServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SYNC_MSG.equals(action)) {
                MsgSyncService.startMsgSyncService(TRIGGER_SYNC);
            } else if (ACTION_POLL_MSG.equals(action)) {
                MsgSyncService.startMsgSyncService(TRIGGER_POLL);
            } else {
                IMEventBus.get().post(new TimeChangedEvent());
            }
        }
    }
}
