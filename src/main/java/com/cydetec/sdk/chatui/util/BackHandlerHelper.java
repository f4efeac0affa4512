package com.cydetec.sdk.chatui.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/** Offers the back key to the visible fragments that handle it, before the activity does. */
public class BackHandlerHelper {
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager().getFragments());
    }

    private static boolean handleBackPress(List<Fragment> fragments) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isVisible() && (handleBackPress(fragment.getChildFragmentManager().getFragments())
                    || fragment instanceof FragmentBackHandler && ((FragmentBackHandler) fragment).onBackPressed())) {
                return true;
            }
        }
        return false;
    }

    public interface FragmentBackHandler {
        boolean onBackPressed();
    }
}
