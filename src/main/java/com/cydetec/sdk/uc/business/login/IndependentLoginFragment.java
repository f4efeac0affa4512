/*
 * Hosts the phone-code login page and the account login page inside one container and shows only
 * one of them at a time through the child fragment manager. initView reads this page's config to
 * choose the first child. After that, either child can ask to switch by calling onSwitchFragment,
 * because this class is registered as their switch callback. Each switch hides the other child if
 * it has been added, then adds or shows the target, so each child is created at most once and then
 * reused. Activity results are passed to both children by hand, and the back button closes the
 * page.
 */
package com.cydetec.sdk.uc.business.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.business.base.BaseIndependentFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;

import java.util.HashMap;

/**
 * - 独立登录页容器
 * - 登录默认展示account 传了phone就直接展示phone
 */

public class IndependentLoginFragment extends BaseIndependentFragment
        implements IFragmentSwitchCallback, View.OnClickListener {

    /**
     * Created on the first switch to the phone page and kept, so later switches show this same
     * instance instead of adding a new one.
     */
    private IndependentPhoneLoginFragment mPhoneLoginFragment;
    private IndependentAccountLoginFragment mAccountLoginFrament;
    private ImageView ivBack;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_independent_login;
    }

    @Override
    public void initView(View rootView) {
        // A missing config, or a config bundle whose "fragment_id" is null or empty, falls back
        // to the account page.
        PageCfgInfo cfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (cfgInfo != null && cfgInfo.cfgInfo != null) {
            Bundle cfgbundle = cfgInfo.cfgInfo;
            if (!TextUtils.isEmpty(cfgbundle.getString("fragment_id"))){
                String fragmentKey = cfgbundle.getString("fragment_id");
                if ("fragment_independent_phone_login".equals(fragmentKey)){
                    initPhoneLoginFragment();
                }else if ("fragment_independent_account_login".equals(fragmentKey)){
                    initAccoutLoginFragment();
                }else{
                    initAccoutLoginFragment();
                }
            } else {
                initAccoutLoginFragment();
            }
        } else{
            initAccoutLoginFragment();
        }

        ivBack = (ImageView) rootView.findViewById(R.id.uc_login_iv_back);
        ivBack.setOnClickListener(this);
        // The config may be null here when no page config exists; hideBackBtn receives it either
        // way.
        ivBack.setVisibility(hideBackBtn(cfgInfo)? View.GONE : View.VISIBLE);

    }

    private void initAccoutLoginFragment() {
        if (mAccountLoginFrament == null) {
            mAccountLoginFrament = new IndependentAccountLoginFragment();
            // Registering this container lets the account page request a switch through
            // onSwitchFragment.
            mAccountLoginFrament.setFragmentCallBack(this);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // On the very first display the other child is still null, so only the add below runs.
        if (mPhoneLoginFragment != null && mPhoneLoginFragment.isAdded()) {
            transaction.hide(mPhoneLoginFragment);
        }
        // A child that was added before is only shown again, which keeps its entered text and
        // state.
        if (!mAccountLoginFrament.isAdded()) {
            //添加
            transaction.add(R.id.uc_login_user_login_fragment_container, mAccountLoginFrament);
        } else {
            transaction.show(mAccountLoginFrament);
        }

        // The commit runs synchronously, so isAdded is already true when the next switch checks
        // it.
        transaction.commitNowAllowingStateLoss();
    }

    private void initPhoneLoginFragment() {
        if (mPhoneLoginFragment == null){
            mPhoneLoginFragment = new IndependentPhoneLoginFragment();
            mPhoneLoginFragment.setFrgmentCallback(this);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mAccountLoginFrament != null && mAccountLoginFrament.isAdded()) {
            transaction.hide(mAccountLoginFrament);
        }
        if (!mPhoneLoginFragment.isAdded()){
            //添加
            transaction.add(R.id.uc_login_user_login_fragment_container, mPhoneLoginFragment);
        }else{
            transaction.show(mPhoneLoginFragment);
        }
        transaction.commitNowAllowingStateLoss();
    }


    /**
     * 登录方式切换
     */
    @Override
    public void onSwitchFragment(int toFragmentType, HashMap<String, Object> params) {
        // Unknown types are ignored, and params is not read here.
        switch (toFragmentType) {
            case IFragmentSwitchCallback.TYPE_PHONE_LOGINT:
                initPhoneLoginFragment();
                break;
            case IFragmentSwitchCallback.TYPE_ACCOUNT_LOGIN:
                initAccoutLoginFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //手动给子fragment onActivityResult
        if (mAccountLoginFrament != null) {
            // Both existing children receive every result, whichever one is visible, and each
            // filters by request code itself; the phone page reacts only to request code 1.
            mAccountLoginFrament.onActivityResult(requestCode, resultCode, data);
        }
        if (mPhoneLoginFragment != null) {
            mPhoneLoginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {
        // A return value of 1 means the analytics bridge consumed the click, so the back handling
        // is skipped.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.uc_login_iv_back) {
            finish();
        }
    }

    @Override
    public String getFragmentId() {
        // Key used by initView to query this container's page config.
        return "fragment_independetn_login";
    }

    @Override
    protected String getPhone() {
        // The container has no phone input of its own.
        return null;
    }
}
