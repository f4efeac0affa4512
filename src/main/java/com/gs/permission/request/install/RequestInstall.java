/*
 * Install request that asks the wrapped context source whether this app may request package
 * installs, then reports that answer.
 */
package com.gs.permission.request.install;

import android.content.Context;

import com.gs.permission.callback.IInstallRequestCallback;
import com.gs.permission.request.IRequest;
import com.gs.permission.source.ContextSource;
import com.gs.permission.source.Source;

public class RequestInstall implements IRequest {
    private Source mSource;
    private IInstallRequestCallback mCallback;
    private int mRequestCode;

    public RequestInstall(Context cxt, IInstallRequestCallback implember, int requestCode) {
        mSource = new ContextSource(cxt);
        mCallback = implember;
        mRequestCode = requestCode;
    }

    @Override
    public void start() {
        // The answer is delivered synchronously within start(), and the callback receives the same
        // request code it was constructed with.
        mCallback.onInstallRequest(mRequestCode, mSource.canRequestPackageInstalls());
    }
}
