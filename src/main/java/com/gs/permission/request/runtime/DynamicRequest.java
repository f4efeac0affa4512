/*
 * Runs a runtime permission request that prompts only for what is missing. start() sorts the
 * permissions into granted and denied with the standard checker. If nothing is denied it reports
 * at once; otherwise it hands the denied names to DelegateHelper along with an inner listener.
 * After a 100 ms delayed post, that listener merges the permissions found granted earlier into the
 * delegate's lists and forwards everything to the caller's callback. start() fills the instance
 * lists, the listener reads them, and nothing clears them.
 */
package com.gs.permission.request.runtime;

import android.content.Context;
import android.util.Log;

import com.gs.permission.callback.IInnerListener;
import com.gs.permission.callback.IPermissionCallback;
import com.gs.permission.checker.DoubleChecker;
import com.gs.permission.checker.PermissionChecker;
import com.gs.permission.checker.StandardChecker;
import com.gs.permission.delegate.DelegateHelper;
import com.gs.permission.other.MainExecutor;
import com.gs.permission.request.IRequest;
import com.gs.permission.source.ContextSource;
import com.gs.permission.source.Source;

import java.util.ArrayList;
import java.util.List;

public class DynamicRequest implements IRequest {
    /**
     * Static, so every instance posts its delayed callback through the same executor.
     */
    private static final MainExecutor EXECUTOR = new MainExecutor();
    private static final PermissionChecker STANDARD_CHECKER = new StandardChecker();
    private static final PermissionChecker DOUBLE_CHECKER = new DoubleChecker();

    private ArrayList<String> mGrantedPermissions = new ArrayList<>();
    private ArrayList<String> mDeniedPermissions = new ArrayList<>();
    private ArrayList<String> mAlwayDeniedPermissions = new ArrayList<>();
    private Source mSource;
    private String[] mPermissions;
    private IPermissionCallback mPermissionCallback;
    private int mRequestCode;
    /**
     * Called back by the delegate with the outcome for just the permissions it was asked about.
     */
    private IInnerListener mRequestListener = new IInnerListener() {
        @Override
        public void onInner(final int requestCode, final List<String> granted,
                            final List<String> normalDenied,
                            final List<String> alwayDenied) {
            EXECUTOR.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Log.i("DynamicPermission","granted: "+granted+" alwayDenied: "+alwayDenied);
                    // Appends into the lists the delegate supplied; e.g. CAMERA granted up front
                    // plus LOCATION granted by the prompt yields [LOCATION, CAMERA].
                    if (!mGrantedPermissions.isEmpty()) {
                            granted.addAll(mGrantedPermissions);
                    }
                    if (!mAlwayDeniedPermissions.isEmpty()) {
                            alwayDenied.addAll(mAlwayDeniedPermissions);
                    }
                    dispatchCallback(requestCode, granted, normalDenied, alwayDenied);
                }
            },100);
        }
    };

    public DynamicRequest(Context cxt, String[] permissions, IPermissionCallback callback, int requestCode) {
        mSource = new ContextSource(cxt);
        mPermissions = permissions;
        mPermissionCallback = callback;
        mRequestCode = requestCode;
    }

    DynamicRequest(Source source) {
        mSource = source;
    }

    @Override
    public void start() {
        classifyPermissions(STANDARD_CHECKER, mSource, mPermissions);

        // Only names the checker reported missing go to the delegate, so the user is not asked for
        // ones already held. When nothing is missing, the callback fires synchronously from
        // start() with both denied lists empty.
        if (mDeniedPermissions.size() > 0) {
            //check still denied permissions, and delegate it.
            DelegateHelper.requestPermission(mSource.getContext(),
                    mDeniedPermissions.toArray(new String[mDeniedPermissions.size()]),
                    mRequestCode,
                    mRequestListener);
        } else {
            //dispatch it!
            dispatchCallback(mRequestCode,mGrantedPermissions,mDeniedPermissions,mAlwayDeniedPermissions);
        }
    }

    private void dispatchCallback(int requestCode, List<String> granted, List<String> normalDenied, List<String> permanentDenied) {
        mPermissionCallback.onPremissionResult(requestCode, granted, normalDenied, permanentDenied);
    }
    /**
     * 过滤权限,找出哪些权限被拒绝了
     */
    private List<String> getDeniedPermissions(PermissionChecker checker, Source source, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String p : permissions) {
            if (!checker.hasPermission(source.getContext(), p)) {
                deniedList.add(p);
            }
        }
        return deniedList;
    }

    private List<String> getRationalePermissions(Source source, List<String> deniedPermission) {
        List<String> rationaleList = new ArrayList<>(1);
        for (String p : deniedPermission) {
            // Keeps each denied name for which the source says a rationale should be shown.
            if (source.isShowRationalePermission(p)) {
                rationaleList.add(p);
            }
        }
        return rationaleList;
    }

    /**
     * Appends to the instance lists rather than returning new ones, so calling start() twice on
     * one instance lists every permission twice.
     */
    private void classifyPermissions(PermissionChecker checker, Source source, String... permissions){
        for (String p : permissions){
            if (checker.hasPermission(source.getContext(), p)){
                mGrantedPermissions.add(p);
            }else{
                mDeniedPermissions.add(p);
            }
        }
    }
}
