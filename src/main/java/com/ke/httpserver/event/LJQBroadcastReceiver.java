/*
 * A process-wide singleton BroadcastReceiver. Its intent filter is built with addFilter and then
 * registered by register on the thread pool, so actions should be added before register is called.
 * On each connectivity broadcast it compares the current network type with the last one it saw.
 * When the type changes, it starts an upload of all pending data and an async cleanup of data over
 * the size threshold.
 */
package com.ke.httpserver.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.database.LJQDbUtils;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQNetworkUtils;
import com.cydetec.common.utils.threadpool.LJThreadPool;

public class LJQBroadcastReceiver extends BroadcastReceiver {

    private Context mContext;
    private String mNetworkType;
    private IntentFilter mIntentFilter = new IntentFilter();

    // 双重校验锁单例创建
    private volatile static LJQBroadcastReceiver mSelf = null;

    private LJQBroadcastReceiver() {

    }

    public static LJQBroadcastReceiver getInstance() {
        if (mSelf == null) {
            synchronized (LJQBroadcastReceiver.class) {
                if (mSelf == null) {
                    mSelf = new LJQBroadcastReceiver();
                }
            }
        }
        return mSelf;
    }

    public synchronized void addFilter(String action) {
        if (!mIntentFilter.hasAction(action)) {
            mIntentFilter.addAction(action);
        }
    }

    public synchronized void register(Context context) {
        // The context is kept in mContext because handleEvents later reads the network type
        // through it, not through the broadcast's own context.
        final Context __context = this.mContext = context;
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registration uses mSelf, the same singleton instance. It runs later on a
                    // pool thread, so a failure is only logged and never reaches the caller.
                    __context.registerReceiver(mSelf, mIntentFilter);
                } catch (Throwable e) {
                    LJQTools.i("Register broadcast receiver exception:" + e.toString());
                }
            }
        });
    }

    public synchronized void unregister(Context context) {
        try {
            // unregisterReceiver throws if this receiver is not registered. That case is logged,
            // and mContext is then left unchanged.
            context.unregisterReceiver(this);
            mContext = context;
        } catch (Throwable e) {
            LJQTools.i("Unregister broadcast receiver exception:" + e.toString());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            handleEvents(context, intent);
        } catch (Throwable e) {
            LJQTools.i("Broadcast receiver onReceive exception:" + e.toString());
        }
    }

    /**
     * Synchronized so that broadcasts handled at the same time read and update mNetworkType one
     * after another.
     */
    private synchronized void handleEvents(Context context, Intent intent) {
        if (context == null || intent == null)
            return;

        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            String newNetworkType = LJQNetworkUtils.getNetworkType(mContext);
            LJQTools.i("network %s changed to %s", mNetworkType, newNetworkType);

            // A null type resets the stored type, so the next non-null type counts as a change.
            // For example, wifi, then null, then wifi starts an upload.
            if (newNetworkType == null) {
                mNetworkType = null;
                return;
            }

            String originNetType = mNetworkType;
            mNetworkType = newNetworkType;

            // On the first broadcast after startup, originNetType is null, so any non-null type
            // starts an upload.
            if (!newNetworkType.equals(originNetType)) {
                //只要网络类型发生改变就尝试上报数据
                LJQTools.i("try to upload data when network changed.");
                try {
                    LJQUploadUtils.getInstance().uploadLJQData();
                    LJQDbUtils.asyncClearOverMaxThresholdData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
        }
    }
}
