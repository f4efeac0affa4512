/*
 * Hosts the agent login screen and shows one of two child fragments, account-password or
 * phone-code, in a single container. The first one shown is picked from the "fragment_id" entry of
 * this page's config, with account login as the fallback. The children ask for a swap through
 * onSwitchFragment. Every swap first runs restoreChildFragments, so instances the child
 * FragmentManager already holds under their tags are reused and rewired instead of added again.
 * Each swap then hides the other child and adds or shows the target in one transaction that is
 * committed at once.
 */
package com.cydetec.sdk.uc.business.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.business.base.BaseAgentFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;

import java.util.HashMap;

/**
 * 经纪人版登录页，纯交互界面，支持通过页面配置透传 "fragment_id":"fragment_agent_phone_login" 或 "fragment_agent_account_login"，默认 ：fragment_agent_account_login
 */

public class AgentLoginFragment extends BaseAgentFragment implements IFragmentSwitchCallback, View.OnClickListener {
    /**
     * Child fragments are created lazily or recovered by tag, and then kept for the life of this
     * fragment so that switching back shows the same instance with its typed input.
     */
    private AgentAccountLoginFragment mAccountLoginFrament;
    private AgentPhoneLoginFragment mPhoneLoginFragment;
    private ImageView ivBack;

    @Override
    public void initView(View view) {
        super.initView(view);
        // The config is looked up under this fragment's own id "fragment_agent_login". A null
        // config or a null cfgInfo Bundle falls through to account login.
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            Bundle extraInfos = pageCfgInfo.cfgInfo;
            if (!TextUtils.isEmpty(extraInfos.getString("fragment_id"))) {
                String fragmentId = extraInfos.getString("fragment_id");
                // Only the exact phone string selects phone login. Any other non-empty value, for
                // example "foo", takes account login just like the explicit account value.
                if ("fragment_agent_phone_login".equals(fragmentId)) {
                    initPhoneLoginFragment();
                } else if ("fragment_agent_account_login".equals(fragmentId)) {
                    initAccoutLoginFragment();
                } else {
                    initAccoutLoginFragment();
                }
            } else { //无FragmentID 格式，默认跳账号密码登陆
                initAccoutLoginFragment();
            }
        } else {
            initAccoutLoginFragment();
        }
        ivBack = view.findViewById(R.id.uc_login_iv_back);
        ivBack.setOnClickListener(this);
        // Back button visibility comes from the inherited hideBackBtn and the same page config,
        // which can still be null at this point.
        ivBack.setVisibility(hideBackBtn(pageCfgInfo) ? View.GONE : View.VISIBLE);
    }


    private void initAccoutLoginFragment() {
        // Restoring first matters after re-creation: the child manager may already hold a fragment
        // under TAG_ACCOUNT_LOGIN while the field is null, and creating a new one would put a
        // second instance in the container.
        restoreChildFragments();
        if (mAccountLoginFrament == null) {
            mAccountLoginFrament = new AgentAccountLoginFragment();
            mAccountLoginFrament.setFragmentCallBack(this);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mPhoneLoginFragment != null && mPhoneLoginFragment.isAdded()) {
            transaction.hide(mPhoneLoginFragment);
        }
        if (!mAccountLoginFrament.isAdded()) {
            // The tag added here is the key restoreChildFragments later searches for.
            transaction.add(R.id.uc_login_user_login_fragment_container, mAccountLoginFrament, TAG_ACCOUNT_LOGIN);
        } else {
            transaction.show(mAccountLoginFrament);
        }
        // commitNow runs the transaction synchronously, so isAdded() is already accurate on the
        // next switch. The AllowingStateLoss variant does not throw when called after the host has
        // saved its state.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Tags equal the children's fragment ids, and they are also the values accepted in the page
     * config.
     */
    private static final String TAG_ACCOUNT_LOGIN = "fragment_agent_account_login";
    private static final String TAG_PHONE_LOGIN = "fragment_agent_phone_login";

    /**
     * Fills only the fields that are still null, looking each child up by tag. Re-created
     * fragments come back without their callback field, so this fragment is registered on them
     * again.
     */
    private void restoreChildFragments() {
        FragmentManager fm = getChildFragmentManager();
        if (mAccountLoginFrament == null) {
            mAccountLoginFrament = (AgentAccountLoginFragment) fm.findFragmentByTag(TAG_ACCOUNT_LOGIN);
            if (mAccountLoginFrament != null) {
                mAccountLoginFrament.setFragmentCallBack(this);
            }
        }
        if (mPhoneLoginFragment == null) {
            mPhoneLoginFragment = (AgentPhoneLoginFragment) fm.findFragmentByTag(TAG_PHONE_LOGIN);
            if (mPhoneLoginFragment != null) {
                mPhoneLoginFragment.setFrgmentCallback(this);
            }
        }
    }

    private void initPhoneLoginFragment() {
        restoreChildFragments();
        if (mPhoneLoginFragment == null) {
            mPhoneLoginFragment = new AgentPhoneLoginFragment();
            mPhoneLoginFragment.setFrgmentCallback(this);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mAccountLoginFrament != null && mAccountLoginFrament.isAdded()) {
            transaction.hide(mAccountLoginFrament);
        }
        if (!mPhoneLoginFragment.isAdded()) {
            transaction.add(R.id.uc_login_user_login_fragment_container, mPhoneLoginFragment, TAG_PHONE_LOGIN);
        } else {
            transaction.show(mPhoneLoginFragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_agent_login;
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge consumes the click.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.uc_login_iv_back) {
            finish();
        }
    }


    @Override
    public void onSwitchFragment(int fragmentTag, HashMap<String, Object> extraInfos) {
        // 1：账号密码登录，2：手机验证码登录
        switch (fragmentTag) {
            case IFragmentSwitchCallback.TYPE_ACCOUNT_LOGIN:
                initAccoutLoginFragment();
                break;
            case IFragmentSwitchCallback.TYPE_PHONE_LOGINT:
                initPhoneLoginFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public String getFragmentId() {
        return "fragment_agent_login";
    }
}
