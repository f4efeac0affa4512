/*
 * Process-wide helper that swaps or stacks fragments in one activity's container view, pushing
 * each change onto the back stack under the fragment's simple class name. init must run first, or
 * add and replace do nothing. destroy drops the activity and the shared instance, so the next
 * getInstance builds a fresh helper that needs init again.
 */
package com.cydetec.photocollection;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ReplaceFragmentHelper {
    private static ReplaceFragmentHelper sInstance;
    private FragmentActivity mActivity;
    private boolean mStarted;

    private ReplaceFragmentHelper() {

    }

    public void init(FragmentActivity activity) {
        this.mActivity = activity;
        mStarted = true;
    }

    public static ReplaceFragmentHelper getInstance() {
        if (sInstance == null) {
            // Double-checked locking: the lock is taken only while no instance exists yet.
            synchronized (ReplaceFragmentHelper.class) {
                if (sInstance == null) {
                    sInstance = new ReplaceFragmentHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 跳转Fragment，默认进入回退栈
     *
     * @param fragment 要跳转的Fragment
     */
    public void replaceFragment(Fragment fragment) {
        if (mActivity != null && mStarted) {
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state; the change may then be lost if that saved state is restored.
            mActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_photo_main, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 添加Fragment，默认进入回退栈
     *
     * @param fragment 要添加的Fragment
     */
    public void addFragment(Fragment fragment) {
        if (mActivity != null && mStarted) {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_photo_main, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 返回 调用此方法返回上一个界面
     */
    public void onBackPress() {
        // Unlike add and replace, this ignores mStarted and needs only a non-null activity.
        if (mActivity != null) {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    public void destroy() {
        mActivity = null;
        sInstance = null;
        mStarted = false;
    }
}
