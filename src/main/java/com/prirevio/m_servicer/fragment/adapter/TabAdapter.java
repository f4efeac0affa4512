package com.prirevio.m_servicer.fragment.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * The pages of a tabbed ViewPager2: the given fragments, one per tab.
 */
public class TabAdapter extends FragmentStateAdapter {
    private final List<? extends Fragment> mFragments;

    public TabAdapter(@NonNull FragmentActivity activity, List<? extends Fragment> fragments) {
        super(activity);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
