/*
 * Tab item for an indicator strip that shows a text label and reports where that label sits so an
 * indicator can be drawn under it. updateTheme stores the palette flag and applies the deselected
 * color. onSelected and onDeselected then read that flag, so updateTheme should run before
 * selection changes for the right palette to be used. Enter and leave progress are ignored, so
 * colors change only when the selection changes.
 */
package com.zeus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zeus.ui.IZeusChild;
import com.zeus.ui.R;
import com.zeus.ui.indicator.IZeusTab;
import com.zeus.ui.indicator.IZeusTabContentRect;
import com.zeus.ui.utils.ZeusUIUtils;

public class ZeusTabView extends RelativeLayout implements IZeusTab, IZeusTabContentRect, IZeusChild {
    private TextView tvTabView;
    private TextView tvTipView;
    /**
     * Palette choice read by the selection callbacks; false until updateTheme is called.
     */
    private boolean isDeepTheme;

    public ZeusTabView(Context context) {
        super(context);
        init();
    }

    public ZeusTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZeusTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        View.inflate(getContext(), R.layout.zeus_tab_view, this);
        tvTabView = (TextView) findViewById(R.id.tv_tab);
        tvTipView = (TextView) findViewById(R.id.tv_tips);
    }

    public void setText(String title) {
        tvTabView.setText(title);
    }

    @Override
    public void onSelected(int prevSelected, int currentSelected) {
        if (isDeepTheme) {
            tvTabView.setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_white));
        } else {
            tvTabView.setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_222222));
        }
    }

    @Override
    public void onDeselected(int prevSelected, int currentSelected) {
        if (isDeepTheme) {
            tvTabView.setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_9affffff));
        } else {
            tvTabView.setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_9a222222));
        }
    }

    /**
     * No color blending while a swipe is in progress.
     */
    @Override
    public void onEnter(int prevSelected, float enterPercent, int curSelected, boolean leftToRight) {
    }

    @Override
    public void onLeave(int prevSelected, float leavePercent, int curSelected, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        // The horizontal edges include getLeft, so they are in the parent's coordinates. For
        // example, a tab at left 100 with width 200 and a label 80 wide gives a left edge of
        // 100+100-40=160 and a right edge of 240.
        return getLeft() + getWidth() / 2 - tvTabView.getWidth() / 2;
    }

    @Override
    public int getContentTop() {
        // The vertical edges leave out getTop, so they are relative to this view. For example, a
        // height of 48 and a label 20 tall gives a top of 14 and a bottom of 34.
        return getHeight() / 2 - tvTabView.getHeight() / 2;
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + tvTabView.getWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        return getHeight() / 2 + tvTabView.getHeight() / 2;
    }


    @Override
    public void updateTheme(boolean isDeepTheme) {
        this.isDeepTheme = isDeepTheme;
        if (isDeepTheme) {
            // A theme change always shows the deselected color; a selected tab keeps it until
            // onSelected is called again.
            tvTabView.setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_9affffff));
        } else {
            tvTabView.setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_9a222222));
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
}
