package com.zeus.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zeus.ui.IZeusChild;
import com.zeus.ui.R;
import com.zeus.ui.utils.ZeusUIUtils;

/**
 * A short vertical divider between two title bar children.
 */
public class ZeusSpiltLine extends View implements IZeusChild {

    public ZeusSpiltLine(Context context) {
        super(context);
        updateTheme(false);
    }

    /**
     * 1 px wide, 16 dp high, 10 dp clear on each side.
     */
    public static ViewGroup.LayoutParams gennerateLayoutParams(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ZeusUIUtils.getPixel(context, 16));
        params.leftMargin = ZeusUIUtils.getPixel(context, 10);
        params.rightMargin = params.leftMargin;
        return params;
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
        setBackgroundColor(ZeusUIUtils.getColor(getContext(), isDeepTheme ? R.color.zeus_color_66ffffff : R.color.zeus_color_cccccc));
    }
}
