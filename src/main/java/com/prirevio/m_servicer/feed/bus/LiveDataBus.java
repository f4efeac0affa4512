package com.prirevio.m_servicer.feed.bus;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus over LiveData, one channel per name. An observer gets only the events posted
 * after it registered (not the channel's last value), while its owner is active. Each posted event
 * is delivered on the main thread, in order (LiveData's own postValue would keep only the last of
 * those posted before the main thread runs, e.g. a tab's counts and a tab switch).
 */
public final class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, BusLiveData> mChannels = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus get() {
        return INSTANCE;
    }

    public synchronized MutableLiveData with(String name) {
        BusLiveData channel = mChannels.get(name);
        if (channel == null) {
            channel = new BusLiveData();
            mChannels.put(name, channel);
        }
        return channel;
    }

    private static class BusLiveData extends MutableLiveData<Object> {
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private int mVersion;
        private final Map<Observer<? super Object>, NewEventsObserver> mForeverObservers = new HashMap<>();

        @Override
        public void postValue(Object value) {
            mMainHandler.post(() -> setValue(value));
        }

        @Override
        public void setValue(Object value) {
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super Object> observer) {
            super.observe(owner, new NewEventsObserver(observer, mVersion));
        }

        @Override
        public void observeForever(@NonNull Observer<? super Object> observer) {
            NewEventsObserver wrapper = new NewEventsObserver(observer, mVersion);
            mForeverObservers.put(observer, wrapper);
            super.observeForever(wrapper);
        }

        @Override
        public void removeObserver(@NonNull Observer<? super Object> observer) {
            NewEventsObserver wrapper = mForeverObservers.remove(observer);
            if (wrapper != null) {
                super.removeObserver(wrapper);
            } else {
                super.removeObserver(observer);
            }
        }

        private class NewEventsObserver implements Observer<Object> {
            private final Observer<? super Object> mObserver;
            private final int mSince;

            NewEventsObserver(Observer<? super Object> observer, int since) {
                mObserver = observer;
                mSince = since;
            }

            @Override
            public void onChanged(Object value) {
                if (mVersion > mSince) {
                    mObserver.onChanged(value);
                }
            }
        }
    }
}
