package com.cydetec.sdk.chatui.view;

import android.content.Context;

/**
 * The common UI library's page dot; the three-argument form shows pointRes[0] when selected and
 * pointRes[1] otherwise, with the given margin on each side.
 */
public class PageViewPointView extends com.cydetec.common.ui.view.PageViewPointView {
    private int[] mPointRes;

    public PageViewPointView(Context context) {
        super(context);
    }

    public PageViewPointView(Context context, int[] pointRes, int margin) {
        super(context);
        mPointRes = pointRes;
        setPadding(margin, 0, margin, 0);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mPointRes != null) {
            setBackgroundResource(mPointRes[selected ? 0 : 1]);
        }
    }

    public void setPointSelected(boolean selected) {
        setSelected(selected);
    }
}
