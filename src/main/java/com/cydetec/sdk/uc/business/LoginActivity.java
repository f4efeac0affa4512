/*
 * Hosts one login fragment chosen by the launching intent and sends back presses, finish requests
 * and activity results to it first. init reads fragment_id from the intent's "data" bundle, builds
 * the fragment through LogInViewFactory, adds it, then asks it to refresh the login ticket.
 */
package com.cydetec.sdk.uc.business;

import android.content.Intent;
import android.os.Bundle;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.business.base.BaseActivity;
import com.cydetec.sdk.uc.business.base.BaseFragment;
import com.cydetec.sdk.uc.business.factory.LogInViewFactory;
import com.cydetec.sdk.uc.util.ToastUtil;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Null until init runs, or when the intent had no data bundle; the overrides below then fall
     * back to default behaviour.
     */
    protected BaseFragment mContentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_login);
        init();
    }

    /**
     * Final and without super, so subclasses cannot re-enable saving and the fragment manager's
     * state never goes into outState.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        //不允许Activity保存状态
    }

    @Override
    public void onBackPressed() {
        // The fragment decides first; only when it returns false, or is absent, does the activity
        // go back normally.
        if (mContentFragment == null || !mContentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityFinish() {
        if (mContentFragment == null || !mContentFragment.handelOnActivityFinish()) {
            super.onActivityFinish();
        }
    }

    protected void init() {
        Bundle data = getIntent().getBundleExtra("data");//跳转到登录页面时传入的参数
        if (data == null) {
            ToastUtil.showToastAtCenter(this, "参数异常");
        } else {
            String fragmentId = data.getString("fragment_id");
            mContentFragment = LogInViewFactory.buildFragment(fragmentId);//拿到此Fragment
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.uc_login_fragment_container, mContentFragment)
                    .commitAllowingStateLoss();
            if (mContentFragment != null && !"fragment_user_bind_phone".equals(fragmentId)) {
                //更新服务票据，拿到登录所需的loginTicketId
                mContentFragment.updateLoginTicket();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mContentFragment != null) {
            mContentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
