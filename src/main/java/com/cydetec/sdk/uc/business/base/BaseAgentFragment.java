/*
 * Base fragment for pages that can ask for a second verification code. initView finds the optional
 * code layout and wires its countdown button to start the countdown and call querySMS, which
 * subclasses override. doReauth reads the page's mfaAuth_type, stores it, and shows the layout
 * with a hint and countdown that depend on that type. getIndentityKey then gives the request key
 * and getIndentyCode the typed code, the latter only while the layout is shown.
 */
package com.cydetec.sdk.uc.business.base;

import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.TimeCountDownTextView;

/**
 * 带有短信验证码的页面继承BaseAgentFragment
 */
public abstract class BaseAgentFragment extends BaseFragment {
    public static final int INDENTIFY_TYPE_SMS = 1;
    public static final int INDENTIFY_TYPE_NET_SHIELD = 2;

    private View mIndentifyLayout;
    protected TimeCountDownTextView timeCountDownTextView;
    protected ClearableEditTextView cetSecurityCode;

    /**
     * Set only by doReauth; while it is null or empty, getIndentityKey returns an empty key.
     */
    protected String mfaAutType;

    @Override
    public void initView(View view) {
        super.initView(view);
        View indentifyView = view.findViewById(R.id.uc_login_intendify_layout);
        mIndentifyLayout = indentifyView;
        if (indentifyView != null) {
            cetSecurityCode = (ClearableEditTextView) indentifyView.findViewById(R.id.uc_login_cet_indentify);
            //验证码倒计时
            timeCountDownTextView = (TimeCountDownTextView) view.findViewById(R.id.uc_login_indentify_tdt);
            timeCountDownTextView.setTimeDuration(60);
            timeCountDownTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A return value of 1 from the analytics bridge makes this click do nothing:
                    // no countdown and no SMS query.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    timeCountDownTextView.startCountDow();
                    querySMS();
                }
            });
        }
    }

    /**
     * 重写以实现查询短信验证码
     */
    protected void querySMS() {

    }

    @Override
    protected String getAccountSystem() {
        String account = "";
        // Uses the configured account system id, and falls back to "employee" when there is no
        // account system or its id is empty.
        if (mCfgManager.getAccountSys() != null) {
            account = mCfgManager.getAccountSys().id;
        }
        if (TextUtils.isEmpty(account)) {
            account = "employee";
        }
        return account;
    }

    @Override
    protected String getPhone() {
        return null;
    }

    @Override
    protected void onVerificationCode(int type, String data) {

    }

    /**
     * Maps the stored type to a parameter name. For example, "shield-code" gives "shieldCode", and
     * any other or unset type gives an empty string.
     */
    public String getIndentityKey() {
        if (!TextUtils.isEmpty(mfaAutType)) {
            if ("security-code".equals(mfaAutType)) {
                return "code";
            } else if ("shield-code".equals(mfaAutType)) {
                return "shieldCode";
            }
        }
        return "";
    }

    public void showIndentifyLayout(String mfaAuthType) {
        if (mIndentifyLayout != null) {
            mIndentifyLayout.setVisibility(View.VISIBLE);
            // mfaAuthType must be non-null here. Any value other than "security-code" gets the
            // net-shield hint and hides the countdown.
            cetSecurityCode.setHint(getString(mfaAuthType.equals("security-code") ?
                    R.string.uc_login_authcode_input_hint : R.string.uc_login_indentify_net_shield));
            timeCountDownTextView.setVisibility("security-code".equals(mfaAuthType) ? View.VISIBLE : View.GONE);
        } else {
            LogUtil.e("BaseAgentFragment", "showIndentifyLayout mIndentifyLayout is null");
        }
    }

    public void hideIndentifyLayout() {
        if (mIndentifyLayout != null) {
            mIndentifyLayout.setVisibility(View.GONE);
        } else {
            LogUtil.e("BaseAgentFragment", "showIndentifyLayout mIndentifyLayout is null");
        }
    }

    public String getIndentyCode() {
        // The field's text is returned only while both the field and the code layout are visible;
        // otherwise the result is empty.
        if (cetSecurityCode != null && cetSecurityCode.getVisibility() == View.VISIBLE && isIndentityLayoutVisiable()) {
            return cetSecurityCode.getInputText();
        }
        return "";
    }

    public boolean isIndentityLayoutVisiable() {
        return (mIndentifyLayout != null && mIndentifyLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void doReauth() {
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            // Falls back to "security-code" when the page config has no mfaAuth_type. When there
            // is no page config, the layout and mfaAutType stay as they were.
            mfaAutType = pageCfgInfo.cfgInfo.getString("mfaAuth_type", "security-code");
            showIndentifyLayout(mfaAutType);
        }
    }
}
