package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.content.Context;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

public abstract class LifecycleCallbackListener <T> implements CallBackListener<T> {
    /** Drops a result once the page that asked for it is gone. */
    public interface IGetActivityCallback {
        Context getPluginContext();
    }

    private final IGetActivityCallback mCallback;
    private final Activity mActivity;

    public LifecycleCallbackListener(IGetActivityCallback callback) {
        mCallback = callback;
        mActivity = null;
    }

    public LifecycleCallbackListener(Activity activity) {
        mCallback = null;
        mActivity = activity;
    }

    private boolean isAlive() {
        Context context = mCallback == null ? mActivity : mCallback.getPluginContext();
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    @Override
    public final void onResponse(T response) {
        if (isAlive()) {
            onResponseImpl(response);
        }
    }

    @Override
    public final void onError(IMException e) {
        if (isAlive()) {
            onErrorImpl(e);
        }
    }

    public abstract void onResponseImpl(T response);

    public void onErrorImpl(IMException e) {
    }
}
