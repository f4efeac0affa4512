package com.zeus.ui.indicator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zeus.ui.IZeusChild;

/**
 * The title bar child that holds a navigator and passes the bar's theme on to its tabs.
 */
public class ZeusIndicator extends FrameLayout implements IZeusChild {
    private ZeusCommonNavigator mNavigator;

    public ZeusIndicator(Context context) {
        super(context);
    }

    public void setNavigator(ZeusCommonNavigator navigator) {
        removeAllViews();
        mNavigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public View getCommonChild() {
        return this;
    }

    @Override
    public boolean isInterceptClickEvent() {
        return false;
    }

    @Override
    public void updateTheme(boolean isDeepTheme) {
        if (mNavigator != null) {
            mNavigator.updateTheme(isDeepTheme);
        }
    }
}
