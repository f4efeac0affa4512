package com.cydetec.sdk.chatui.conv.convlist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import java.util.List;

public class CategoricalConversationListTabAdapter extends FragmentPagerAdapter {
    /** Pages of given fragments, in order. */
    private final List<Fragment> mFragments;

    public CategoricalConversationListTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
