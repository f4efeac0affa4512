package com.cydetec.sdk.chatui.conv.chat.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;
import java.util.ArrayList;
import java.util.List;

public class MarsPushDataListenerImpl implements MarsPushDataListener {
    /** Hands each long-link push to the pages subscribed to its command id, on the main thread. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Integer> mCmdIds = new ArrayList<>();
    private final List<CMDArrivedListener> mListeners = new ArrayList<>();

    public MarsPushDataListenerImpl(Context context) {
    }

    public synchronized void subscribeCMDListener(int cmdId, CMDArrivedListener listener) {
        mCmdIds.add(cmdId);
        mListeners.add(listener);
    }

    public synchronized void unSubscribeCMDListener(CMDArrivedListener listener) {
        int index;
        while ((index = mListeners.indexOf(listener)) >= 0) {
            mListeners.remove(index);
            mCmdIds.remove(index);
        }
    }

    @Override
    public void onMarsPushDataArrived(final MarsPushData marsPushData) {
        if (marsPushData == null) {
            return;
        }
        final List<CMDArrivedListener> targets = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < mCmdIds.size(); i++) {
                if (mCmdIds.get(i) == marsPushData.cmdId) {
                    targets.add(mListeners.get(i));
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CMDArrivedListener listener : targets) {
                    listener.onCmdArrived(marsPushData.cmdId, marsPushData);
                }
            }
        });
    }
}
