/*
 * Adapts an android.app.Fragment to Source, forwarding every request to the fragment so permission
 * and activity results come back through its own callbacks.
 */
package com.gs.permission.source;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class FragmentSource extends Source{
    private Fragment mFragment;

    public FragmentSource(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public Context getContext() {
        // The host activity, which is null while the fragment is not attached.
        return mFragment.getActivity();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        mFragment.requestPermissions(permissions,requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        mFragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        // Before API 23 there are no runtime permissions, so no rationale is due.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        return mFragment.shouldShowRequestPermissionRationale(permission);
    }
}
