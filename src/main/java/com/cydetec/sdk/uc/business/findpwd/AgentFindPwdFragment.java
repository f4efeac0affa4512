/*
 * Hosts the two-step agent password recovery inside a child fragment container. Step one is added
 * in initView. When step one reports TYPE_AGENT_FIND_PWD_STEP_TWO through onSwitchFragment, it is
 * hidden and a fresh step two fragment is added with the account in its arguments. Back presses
 * unwind the children by removing the top one and showing the one beneath it. They close through
 * the base class only when one child or none remains.
 */
package com.cydetec.sdk.uc.business.findpwd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.business.base.BaseAgentFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 找回密码
 */
public class AgentFindPwdFragment extends BaseAgentFragment implements IFragmentSwitchCallback, View.OnClickListener {

    /**
     * Kept so onSwitchFragment can hide step one and remove a previous step two before adding a
     * new one.
     */
    private AgentFindPwdSteponeFragment mSteponeFragment;
    private AgentFindPwdSteptwoFragment mStepTwoFragment;

    private ImageView ivBack;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_agent_find_pwd;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mSteponeFragment = new AgentFindPwdSteponeFragment();
        // Step one reports its Next result back through this fragment's onSwitchFragment.
        mSteponeFragment.setFrgmentCallback(this);
        getChildFragmentManager().beginTransaction().add(R.id.uc_login_pwd_fragment_contianer, mSteponeFragment).commitAllowingStateLoss();
        ivBack = (ImageView) view.findViewById(R.id.uc_login_iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onSwitchFragment(int type, HashMap<String, Object> param) {
        // 3: 切换到找回密码第二步
        if (type == IFragmentSwitchCallback.TYPE_AGENT_FIND_PWD_STEP_TWO) {
            String account = "";
            // A missing "agent_account" entry leaves account as an empty string.
            if (param.get("agent_account") != null) {
                account = (String) param.get("agent_account");
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(mSteponeFragment);
            // Any earlier step two instance is removed in the same transaction, so at most one is
            // in the container.
            if (mStepTwoFragment != null) {
                fragmentTransaction.remove(mStepTwoFragment);
            }
            mStepTwoFragment = new AgentFindPwdSteptwoFragment();
            // A newly created fragment has no arguments yet, so a Bundle is attached before the
            // account is put into it.
            if (mStepTwoFragment.getArguments() == null) {
                Bundle bundle = new Bundle();
                mStepTwoFragment.setArguments(bundle);
            }
            mStepTwoFragment.getArguments().putString("agent_account", account);
            fragmentTransaction.add(R.id.uc_login_pwd_fragment_contianer, mStepTwoFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View view) {
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        if (view.getId() == R.id.uc_login_iv_back) {
            // The back icon forwards to the activity's own back handling.
            goBack();
        }
    }

    @Override
    public boolean onBackPressed() {
        //查找Fragment回退栈中的fragment
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) {//没有子Fragment，则直接关闭
            return super.onBackPressed();
        }
        // Example: after moving to step two, the children are step one and step two, so step two
        // is removed and the hidden step one is shown again, returning true; with only step one
        // left, the base class handles the press.
        if (fragments.size() > 1) {
            Fragment f = fragments.remove(fragments.size() - 1);
            Fragment showFg = fragments.get(fragments.size() - 1);
            getChildFragmentManager().beginTransaction().remove(f).show(showFg).commitAllowingStateLoss();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * 代表关闭Fragment
     */
    private void goBack() {
        //关闭Fragment所在的Activity
        getActivity().onBackPressed();
    }

    @Override
    public String getFragmentId() {
        return "fragment_agent_find_pwd";
    }
}
