/*
 * Checks each requested runtime permission with a StrictChecker and reports the split
 * synchronously, without showing any system prompt. start() collects the denied names and derives
 * the granted ones by removing those from a copy of the input. It passes both to the callback
 * together with a permanently-denied list that start() never fills.
 */
package com.gs.permission.request.runtime;

import android.content.Context;

import com.gs.permission.callback.IPermissionCallback;
import com.gs.permission.checker.PermissionChecker;
import com.gs.permission.checker.StrictChecker;
import com.gs.permission.request.IRequest;
import com.gs.permission.source.ContextSource;
import com.gs.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectRequest implements IRequest {
    private Source mSource;
    private String[] mPermissions;
    private IPermissionCallback mPermissionCallback;
    private int mRequestCode;
    private PermissionChecker mChecker;

    DirectRequest(Source source) {
        mSource = source;
    }
    public DirectRequest(Context cxt, String[] permissions, IPermissionCallback callback, int requestCode) {
        mSource = new ContextSource(cxt);
        mPermissions = permissions;
        mPermissionCallback = callback;
        mRequestCode = requestCode;
        mChecker = new StrictChecker();
    }

    @Override
    public void start() {
        List<String> deniedPermissions = getDeniedPermissions(mSource, mPermissions);
        // Copied into an ArrayList because Arrays.asList is fixed-size, and remove() on it would
        // throw.
        List<String> succeedPermission = new ArrayList<>(Arrays.asList(mPermissions));
        List<String> alwayDeniedPermissions = new ArrayList<>();
        if (!deniedPermissions.isEmpty()) {
            for (String p : deniedPermissions) {
                // remove() drops only the first match, but a duplicated denied name also appears
                // twice in the denied list, so a denied [CAMERA, CAMERA] leaves nothing granted.
                succeedPermission.remove(p);
            }
        }
        mPermissionCallback.onPremissionResult(mRequestCode, succeedPermission, deniedPermissions, alwayDeniedPermissions);
    }

    private List<String> getDeniedPermissions(Source source, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String p : permissions) {
            if (!mChecker.hasPermission(source.getContext(), p)) {
                deniedList.add(p);
            }
        }
        return deniedList;
    }
}
