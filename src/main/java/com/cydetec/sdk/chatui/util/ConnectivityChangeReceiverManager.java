package com.cydetec.sdk.chatui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listens for connectivity broadcasts while the IM is open and passes each change on to its callbacks. */
public class ConnectivityChangeReceiverManager {
    private static final ConnectivityChangeReceiverManager INSTANCE = new ConnectivityChangeReceiverManager();
    private final List<ConnectivityChangeCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private Context mContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            for (ConnectivityChangeCallback callback : mCallbacks) {
                callback.connectivityChanged(noConnectivity);
            }
        }
    };

    public static ConnectivityChangeReceiverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (mContext == null) {
            mContext = context;
            context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void unInit() {
        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            mContext = null;
        }
    }

    public void addConnectivityChangeCallback(ConnectivityChangeCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeConnectivityChangeCallback(ConnectivityChangeCallback callback) {
        mCallbacks.remove(callback);
    }

    public interface ConnectivityChangeCallback {
        void connectivityChanged(boolean isNoConnectivity);
    }
}
