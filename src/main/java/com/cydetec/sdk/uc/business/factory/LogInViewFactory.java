package com.cydetec.sdk.uc.business.factory;

import com.cydetec.sdk.uc.business.base.BaseFragment;
import com.cydetec.sdk.uc.router.RouteTable;
import com.cydetec.sdk.uc.util.LogUtil;

/**
 * Creates the login page's fragment named by its RouteTable id; null for an unknown id.
 */
public class LogInViewFactory {

    public static BaseFragment buildFragment(String fragmentId) {
        String className = RouteTable.getFragmentClass(fragmentId);
        if (className == null) {
            LogUtil.e("LogInViewFactory", "unknown fragment id: " + fragmentId);
            return null;
        }
        try {
            return (BaseFragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtil.e("LogInViewFactory", "cannot create " + className, e);
            return null;
        }
    }
}
