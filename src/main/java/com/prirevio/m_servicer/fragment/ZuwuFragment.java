/*
 * Shows a web page as a tab: a WebViewFragment loaded with the staff info's zwBttmBar scheme and
 * title fills the layout's container, below a spacer sized to the status bar. Back presses go to
 * the web page, and hiding this tab resets the stored chat conversation id.
 */
package com.prirevio.m_servicer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.im.ChatStatics;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.web.WebViewFragment;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.device.DeviceUtil;

/**
 * 租房
 */
public class ZuwuFragment extends Fragment {

    WebViewFragment webViewFragment;

    public ZuwuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_container_layout, container, false);

        View tvImList = view.findViewById(R.id.tvImList);
        ViewGroup.LayoutParams layoutParams = tvImList.getLayoutParams();
        int distance = DensityUtil.dip2px(getContext(),0.0F);
        // dip2px of 0 is 0, so the spacer height equals the status bar height; with a 72 px status
        // bar the view is 72 px tall and padded 72 px from the top.
        layoutParams.height = distance + DeviceUtil.getStatusBarHeight(getContext());
        tvImList.setPadding(0,DeviceUtil.getStatusBarHeight(getContext()),0,0);

        webViewFragment = new WebViewFragment();
        Bundle b = new Bundle();
        b.putString("url", SpUserInfoUtil.getStaffInfo().zwBttmBar.scheme);
        b.putString("title", SpUserInfoUtil.getStaffInfo().zwBttmBar.title);
        b.putBoolean("asTab", true);
        webViewFragment.setArguments(b);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.simple_fragment, webViewFragment);
        // commitAllowingStateLoss lets the replace run even after state has been saved, accepting
        // that it may not be restored later.
        transaction.commitAllowingStateLoss();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            ChatStatics.sConvId = 0; // 每次离开租房会话的时候，重置
        }
    }

    public boolean onBackPress() {
        // Returns whatever the web fragment returns; webViewFragment is only set in onCreateView,
        // so this must not be called before the view exists.
        return webViewFragment.onBackPress();
    }
}
