/*
 * Turns an activity result into a callback. createFragment removes any earlier instance under a
 * fixed tag, adds a new headless fragment holding the callback, and returns it so the caller can
 * start an activity from it. onActivityResult then forwards the result to that callback.
 */
package seldalia.seldalia;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

public class ForResultFragment  extends Fragment {

    interface ActivityResultCallback{
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private ActivityResultCallback onActivityResultCallBack;
    private static final String FOR_RESULT_FRAGMENT_TAG = "ActivityResultDispatcher.for_result_fragment_tag";

    static Fragment createFragment(Activity activity, ActivityResultCallback activityResultCallback){
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment ret = fragmentManager.findFragmentByTag(FOR_RESULT_FRAGMENT_TAG);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (ret != null) {
            ft.remove(ret);
        }
        ForResultFragment fragment = new ForResultFragment();
        fragment.onActivityResultCallBack=activityResultCallback;
        ft.add(fragment, FOR_RESULT_FRAGMENT_TAG).commitAllowingStateLoss();
        // The add runs immediately so the fragment is attached before the caller invokes
        // startActivityForResult on it.
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a fragment instance that did not come through createFragment.
        if(onActivityResultCallBack!=null){
            onActivityResultCallBack.onActivityResult(requestCode,resultCode,data);
        }
    }

}
