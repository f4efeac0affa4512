/*
 * Hosts the login screen, which swaps between a phone-code child page and a password child page
 * inside one container and adds third-party sign-in. initView picks the first child from page
 * config, wires the back and register buttons, and fills the third-party bar from the configured
 * platforms. Each child switch goes through initAccoutLoginFragment or initPhoneLoginFragment,
 * which also set mResumedFragment. The agreement checks (isCheckBoxChecked, setCheckBoxChecked,
 * getProtocolInfo) are answered by whichever child is showing, so a platform tap is gated by that
 * child's checkbox. A successful third-party login reports the result and closes the screen.
 */
package com.cydetec.sdk.uc.business.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.business.authlogin.AuthLoginFragment;
import com.cydetec.sdk.uc.business.authlogin.AuthLoginManagerImp;
import com.cydetec.sdk.uc.business.authlogin.IAuthLoginManager;
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.business.login.dialog.LoginDialogUtil;
import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.OuathLoginLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts both as the container for the two login children and as their IFragmentSwitchCallback, so a
 * child asks this fragment to swap pages.
 */
public class UserLoginFragment extends AuthLoginFragment implements IFragmentSwitchCallback, View.OnClickListener {

    private UserAccountLoginFragment mAccountLoginFrament;
    private UserPhoneLoginFragment mPhoneLoginFragment;
    private ImageView ivBack;
    private TextView tvRegister;
    /**
     * Child currently shown; null only until initView has shown the first child, and read by the
     * agreement-check overrides.
     */
    private BaseUserFragment mResumedFragment;
    private IAuthLoginManager manager;

    /**
     * QQ登录
     */
    private static final int BIZ_TYPE_QQ_LOGIN = 1;
    private OuathLoginLayout ouathLoginLayout;
    private String qqToken;
    private String qqOpenId;
    private boolean thirdPartLoginEnable = true;


    @Override
    public String getFragmentId() {
        return "fragment_user_login";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_login;
    }

    @Override
    public void initView(final View root) {
        super.initView(root);
        initAuthManager(getActivity());
        // Config "fragment_id" picks the first child: "fragment_user_account_login" shows the
        // password page, and any other value shows the phone page. That includes a missing config,
        // an empty id or an unknown id such as "x".
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            Bundle bundle = pageCfgInfo.cfgInfo;
            thirdPartLoginEnable = bundle.getBoolean("third_part_login_enable", true);
            if (!TextUtils.isEmpty(bundle.getString("fragment_id"))) {
                String fragmentId = bundle.getString("fragment_id");
                if ("fragment_user_phone_login".equals(fragmentId)) {
                    initPhoneLoginFragment(null);
                } else if ("fragment_user_account_login".equals(fragmentId)) {
                    initAccoutLoginFragment(null);
                } else {
                    initPhoneLoginFragment(null);
                }
            } else {
                initPhoneLoginFragment(null);
            }
        } else {
            initPhoneLoginFragment(null);
        }
        ivBack = root.findViewById(R.id.uc_login_iv_back);
        ivBack.setOnClickListener(this);
        ivBack.setVisibility(hideBackBtn(pageCfgInfo) ? View.GONE : View.VISIBLE);

        tvRegister = root.findViewById(R.id.uc_login_title_bar_right_textview);
        tvRegister.setText(R.string.uc_login_register);
        boolean hideRegisterBtn = false;
        // With no account-system config the register link stays visible.
        if (mCfgManager.getAccountSys() != null) {
            hideRegisterBtn = mCfgManager.getAccountSys().isHideRegister();
        }
        tvRegister.setVisibility(hideRegisterBtn ? View.GONE : View.VISIBLE);
        tvRegister.setOnClickListener(this);

        manager = AuthLoginManagerImp.getInstance();
        // Platforms are added in QQ, Weibo, WeChat order, giving codes 1, 3, 2. Without init
        // params the list stays empty, but the bar is still shown if thirdPartLoginEnable is true.
        List<Integer> enablePlats = new ArrayList<>();
        if (null != mCfgManager.getInitParam()) {
            PlatAuthCfgInfo authCfgInfo = mCfgManager.getInitParam().getAuthCfgInfo();
            manager.init(getActivity(), authCfgInfo);
            if (null != authCfgInfo) {
                // 1: QQ, 3: 微博, 2: 微信
                if (null != authCfgInfo.getQqCfg()) {
                    enablePlats.add(1);
                }
                if (null != authCfgInfo.getWeiBoCfg()) {
                    enablePlats.add(3);
                }
                if (null != authCfgInfo.getWxCfg()) {
                    enablePlats.add(2);
                }
            }
        }
        ouathLoginLayout = root.findViewById(R.id.uc_login_oauth_layout);
        ouathLoginLayout.setVisibility(thirdPartLoginEnable ? View.VISIBLE : View.GONE);
        ouathLoginLayout.setEnablePlat(enablePlats);
        // A tap proceeds at once if the agreement is checked. Otherwise a protocol with a
        // non-empty sdkProtocol opens the agreement dialog, whose confirm action ticks the box and
        // then logs in. A missing protocol or an empty sdkProtocol only shows a toast.
        ouathLoginLayout.setPlatformSelectListener(platform -> {
            if (!isCheckBoxChecked()) {
                ProtocolInfo config = getProtocolInfo();
                if (config != null) {
                    if (TextUtils.isEmpty(config.sdkProtocol)) {
                        ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                        return;
                    }
                    LoginDialogUtil.showLoginAgreementDialog(getContext(), config, () -> {
                        setCheckBoxChecked();
                        performLogin(platform);
                    });
                } else {
                    ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                }
            } else {
                performLogin(platform);
            }
        });
    }

    /**
     * Maps a platform code to its analytics label and auth call; codes other than 1, 2 and 3 are
     * ignored.
     */
    private void performLogin(int platform) {
        // 1: QQ, 2: 微信, 3: 微博
        switch (platform) {
            case 1:
                mDataBury.thirdLoginIconClick("qq");
                qqAuth(getActivity());
                break;
            case 2:
                mDataBury.thirdLoginIconClick("weixin");
                wxAuth(getActivity());
                break;
            case 3:
                mDataBury.thirdLoginIconClick("weibo");
                weiboAuth(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isCheckBoxChecked() {
        // With no child shown yet, the agreement counts as accepted.
        return mResumedFragment != null ? mResumedFragment.isCheckBoxChecked() : true;
    }

    @Override
    public void setCheckBoxChecked() {
        if (mResumedFragment != null) {
            mResumedFragment.setCheckBoxChecked();
        }
    }

    @Override
    public ProtocolInfo getProtocolInfo() {
        return mResumedFragment != null ? mResumedFragment.getProtocolInfo() : super.getProtocolInfo();
    }

    @Override
    protected void onAuthLoginSuccess(LoginResult result) {
        mLogin.noticeLoginSuccess(result);
        finish();
    }

    @Override
    protected String getPhone() {
        return null;
    }

    /**
     * Creates the child once and reuses it after that. Its arguments bundle is also created only
     * once, so a later phone number overwrites the same "phone_num" key, and a null phone keeps
     * whatever was stored before. The phone is written before the commit so the child can read it
     * when it is shown again.
     */
    private void initAccoutLoginFragment(String accoutPhone) {
        if (mAccountLoginFrament == null) {
            mAccountLoginFrament = new UserAccountLoginFragment();
            mAccountLoginFrament.setFragmentCallBack(this);
        }
        if (mAccountLoginFrament.getArguments() == null) {
            Bundle bundle = new Bundle();
            mAccountLoginFrament.setArguments(bundle);
        }
        if (accoutPhone != null) {
            mAccountLoginFrament.getArguments().putString("phone_num", accoutPhone);
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides the other child only if it was ever added; on first use the target is added, and
        // after that it is shown.
        if (mPhoneLoginFragment != null && mPhoneLoginFragment.isAdded()) {
            ft.hide(mPhoneLoginFragment);
        }
        if (!mAccountLoginFrament.isAdded()) {
            ft.add(R.id.uc_login_user_login_fragment_container, mAccountLoginFrament);
        } else {
            ft.show(mAccountLoginFrament);
        }

        mResumedFragment = mAccountLoginFrament;
        // The commit runs synchronously, so the child is attached or visible when this method
        // returns, even after state has been saved.
        ft.commitNowAllowingStateLoss();
    }

    private void initPhoneLoginFragment(String accoutPhone) {
        if (mPhoneLoginFragment == null) {
            mPhoneLoginFragment = new UserPhoneLoginFragment();
            mPhoneLoginFragment.setFrgmentCallback(this);
        }
        if (mPhoneLoginFragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            mPhoneLoginFragment.setArguments(bundle);
        }
        if (accoutPhone != null) {
            mPhoneLoginFragment.getArguments().putString("phone_num", accoutPhone);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mAccountLoginFrament != null && mAccountLoginFrament.isAdded()) {
            ft.hide(mAccountLoginFrament);
        }
        if (!mPhoneLoginFragment.isAdded()) {
            ft.add(R.id.uc_login_user_login_fragment_container, mPhoneLoginFragment);
        } else {
            ft.show(mPhoneLoginFragment);
        }
        mResumedFragment = mPhoneLoginFragment;
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onSwitchFragment(int to, HashMap<String, Object> data) {
        // The "phone_num" value must be a String or absent; a null map passes a null phone, which
        // leaves the stored number unchanged.
        String accoutPhone = data != null ? (String) data.get("phone_num") : null;
        LogUtil.d("ckTrac", " User_Login onSwitchFragment111:" + accoutPhone + ":" + data);
        // 1: 密码登录, 2: 短信登录
        switch (to) {
            case IFragmentSwitchCallback.TYPE_ACCOUNT_LOGIN:
                initAccoutLoginFragment(accoutPhone);
                break;
            case IFragmentSwitchCallback.TYPE_PHONE_LOGINT:
                initPhoneLoginFragment(accoutPhone);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to both children whether or not they are visible.
        if (mAccountLoginFrament != null) {
            mAccountLoginFrament.onActivityResult(requestCode, resultCode, data);
        }
        if (mPhoneLoginFragment != null) {
            mPhoneLoginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // A return value of 1 ends handling before any click logic runs.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
        if (view.getId() == R.id.uc_login_iv_back) {
            finish();
        } else if (view.getId() == R.id.uc_login_title_bar_right_textview) {
            // The register link routes to the global login page with the register fragment id.
            Bundle bundle = new Bundle();
            bundle.putString("fragment_id", "fragment_user_register");
            LoginRouterImp.getInstance().turnToPage(getActivity(), "activity_gloabel_login", bundle);
        }
    }

    /**
     * Returns null until initView has run.
     */
    public OuathLoginLayout getOuathLoginLayout() {
        return ouathLoginLayout;
    }
}
