package com.prirevio.m_servicer.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background work, given by the "type" extra of the start intent:
 * {@link #TYPE_CANCEL_ALL_NOTIFICATION} cancels all of the app's notifications.
 */
public class MainService extends Service {
    public static final int TYPE_CANCEL_ALL_NOTIFICATION = 2023;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type = intent == null ? 0 : intent.getIntExtra("type", 0);
        if (type == TYPE_CANCEL_ALL_NOTIFICATION) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
