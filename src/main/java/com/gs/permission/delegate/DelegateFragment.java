/*
 * Headless fragment, added to the caller's Activity, that runs one delegated request. onCreate
 * unpacks the argument Intent and passes it to DelegateHelper through a FragmentSource, so
 * permission and setting results come back to this fragment. The fragment forwards them to
 * DelegateHelper and then removes itself.
 */
package com.gs.permission.delegate;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.gs.permission.source.FragmentSource;

/**
 * 通过Fragment暂存Request请求参数和callback，以便在startActivityForResult和requestPermission
 * 之后获取到结果
 *
 */
public class DelegateFragment extends Fragment {
    public static final String TAG = DelegateFragment.class.getSimpleName();

    private Intent mArgumentIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a host activity there is nothing to request from, so the fragment detaches
        // immediately.
        if (getActivity() == null){
            removeSelf();
            return;
        }

        Bundle argument = getArguments();
        Intent argumentIntent = argument.getParcelable(DelegateHelper.KEY_INPUT_PARAMS);
        if (argumentIntent == null){
            removeSelf();
            return;
        }

        // Removing the fragment on false also frees its tag, so DelegateHelper can add a new
        // fragment for a later request.
        boolean result = DelegateHelper.runDeletegateRequest(new FragmentSource(this), argumentIntent);
        if (!result){
            removeSelf();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DelegateHelper.disposeSettingActivityResult(requestCode, resultCode, data);
        removeSelf();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity is passed so that denied permissions can be checked for a rationale.
        DelegateHelper.disposeRequestPermissionsResult(requestCode, getActivity(), permissions, grantResults);
        removeSelf();
    }

    private void removeSelf() {
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
