package com.prirevio.m_servicer.feed.view;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps a TabLayout in step with a ViewPager2 (Material's mediator): one tab per page, configured
 * by the callback, selection following both ways; with autoRefresh the tabs are rebuilt when the
 * pager's adapter changes.
 */
public class TabLayoutMediator {
    private final com.google.android.material.tabs.TabLayoutMediator mMediator;

    public interface OnConfigureTabCallback {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    public TabLayoutMediator(@NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, boolean autoRefresh,
                             @NonNull OnConfigureTabCallback onConfigureTabCallback) {
        mMediator = new com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager, autoRefresh,
                onConfigureTabCallback::onConfigureTab);
    }

    public void attach() {
        mMediator.attach();
    }

    public void detach() {
        mMediator.detach();
    }
}
