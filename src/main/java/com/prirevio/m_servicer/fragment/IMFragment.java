/*
 * Hosts the chat SDK's categorical conversation list inside a container layout. It sizes the title
 * bar to sit under the status bar. It clears ChatStatics.sConvId whenever the fragment is hidden.
 */
package com.prirevio.m_servicer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.im.ChatStatics;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListFragment;

public class IMFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_container_layout, container, false);
        //给标题栏设置padding
        View tvImList = view.findViewById(R.id.tvImList);
        // The height is dip2px of 0 plus the status bar height. Together with the top padding
        // below, this places the bar's content just under the status bar.
        tvImList.getLayoutParams().height = DensityUtil.dip2px(getContext(), 0) + DeviceUtil.getStatusBarHeight(getContext());
        tvImList.setPadding(0, DeviceUtil.getStatusBarHeight(getContext()),0,0);


        // Each onCreateView makes a new list fragment, which replaces whatever the simple_fragment
        // container held.
        CategoricalConversationListFragment conversationListFragment = new CategoricalConversationListFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.simple_fragment, conversationListFragment);
        // commitAllowingStateLoss lets the commit go through even after the state has been saved;
        // the transaction may then be lost on restore instead of throwing.
        transaction.commitAllowingStateLoss();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The id is reset only on hiding; showing the fragment again does not restore it.
            ChatStatics.sConvId = 0;
        }
    }
}
