/*
 * Install request that skips any check and reports permission to install packages as granted.
 */
package com.gs.permission.request.install;

import android.content.Context;

import com.gs.permission.callback.IInstallRequestCallback;
import com.gs.permission.request.IRequest;
import com.gs.permission.source.ContextSource;
import com.gs.permission.source.Source;

public class DirectInstall implements IRequest {
    private Source mSource;
    private IInstallRequestCallback mCallback;
    private int mRequestCode;

    public DirectInstall(Context cxt, IInstallRequestCallback callback, int requestCode) {
        mSource = new ContextSource(cxt);
        mCallback = callback;
        mRequestCode = requestCode;
    }

    @Override
    public void start() {
        // Always passes true, and the callback runs synchronously inside start() with the request
        // code handed back unchanged.
        mCallback.onInstallRequest(mRequestCode, true);
    }
}
