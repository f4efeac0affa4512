package com.prirevio.m_servicer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;

/**
 * Base of the app's pages: a page that needs a logged-in user (the default) sends the user to
 * {@link SplashActivity} when no login is stored. Pages open without a login override
 * {@link #needLoginVerify()}.
 */
public class BaseActivity extends FragmentActivity {

    protected boolean needLoginVerify() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needLoginVerify()) {
            LoginInfoBean loginInfo = SpUserInfoUtil.getLoginInfo();
            if (loginInfo == null || TextUtils.isEmpty(loginInfo.token)) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }
}
