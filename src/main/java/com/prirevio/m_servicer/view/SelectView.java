package com.prirevio.m_servicer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.zeus.ui.IZeusChild;

/**
 * The title bar's picker entry (the wash station): the chosen title with a drop-down mark; a click
 * opens the choice (set by its user).
 */
public class SelectView extends TextView implements IZeusChild {
    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(getResources().getColor(R.color.color_222222));
        setSingleLine(true);
    }

    public void setTitle(String title) {
        setText((title == null ? "" : title) + " \u25BE");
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
    }
}
