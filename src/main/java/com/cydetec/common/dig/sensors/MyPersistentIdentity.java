package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * One value kept in the analytics preferences under a key. It is read on first use; when nothing
 * is stored the serializer creates it and it is stored. Committing null removes it.
 */
class MyPersistentIdentity<T> {

    private final Future<SharedPreferences> mLoadStoredPreferences;
    private final String mPersistentKey;
    private final MyPersistentSerializer<T> mSerializer;
    private T mItem;
    private boolean mLoaded;

    MyPersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey,
                         MyPersistentSerializer<T> serializer) {
        mLoadStoredPreferences = loadStoredPreferences;
        mPersistentKey = persistentKey;
        mSerializer = serializer;
    }

    synchronized T get() {
        if (!mLoaded) {
            String data = preferences().getString(mPersistentKey, null);
            if (data == null) {
                T item = mSerializer.create();
                if (item != null) {
                    commit(item);
                }
                mItem = item;
            } else {
                mItem = mSerializer.load(data);
            }
            mLoaded = true;
        }
        return mItem;
    }

    synchronized void commit(T item) {
        mItem = item;
        mLoaded = true;
        SharedPreferences.Editor editor = preferences().edit();
        if (item == null) {
            editor.remove(mPersistentKey);
        } else {
            editor.putString(mPersistentKey, mSerializer.save(item));
        }
        editor.apply();
    }

    private SharedPreferences preferences() {
        try {
            return mLoadStoredPreferences.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("analytics preferences not loaded", e);
        }
    }
}
