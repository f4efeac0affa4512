/*
 * Login activity that rebuilds its fragment whenever a new intent arrives and cancels the
 * one-login request when destroyed.
 */
package com.cydetec.sdk.uc.business;

import android.content.Intent;

import com.cydetec.sdk.uc.business.onelogin.OneLoginManager;
import com.cydetec.sdk.uc.util.LogUtil;

public class UcOneLoginActivity extends LoginActivity {

    @Override
    protected void initTheme() {
    }

    @Override
    protected void initBgColor() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 清空当前已存在的状态
        if (mContentFragment != null) {
            // Removing the old fragment and nulling the field before init lets the new intent's
            // fragment_id pick a fresh fragment instead of stacking a second one.
            getSupportFragmentManager().beginTransaction()
                    .remove(mContentFragment)
                    .commitAllowingStateLoss();
            mContentFragment = null;
        }
        //重新初始化界面
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OneLoginManager.getInstance(getApplication()).cancle();//取消此请求的服务
        LogUtil.d("KeLoginSDK", "=====>UcOneLoginActivity:onDestroy");
    }
}
