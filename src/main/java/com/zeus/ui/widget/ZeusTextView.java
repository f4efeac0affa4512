/*
 * Bold 16sp title text that implements IZeusTitle. The palette flag set by updateTheme is reused
 * by setClickable to choose a full or dimmed color. updateTheme always applies the full color, so
 * calling setClickable(false) after it is what keeps a disabled look.
 */
package com.zeus.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zeus.ui.R;
import com.zeus.ui.utils.ZeusUIUtils;

public class ZeusTextView extends TextView implements IZeusTitle {

    private boolean isDeepTheme;

    public ZeusTextView(Context context) {
        super(context);
        init();
    }

    public ZeusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZeusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // Bold comes from the paint's fake-bold flag, not from a bold typeface.
        getPaint().setFakeBoldText(true);
        // The float overload of setTextSize uses scaled pixels, so this is 16sp.
        setTextSize(16f);
    }

    @Override
    public void updateTheme(boolean isDeepTheme) {
        this.isDeepTheme = isDeepTheme;
        if (isDeepTheme) {
            setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_white));
        } else {
            setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_222222));
        }
    }

    @Override
    public String getTitle() {
        return getText().toString();
    }

    @Override
    public void setTitle(String title) {
        // setText is skipped when the text is unchanged; TextUtils.equals also treats two nulls as
        // equal.
        if (!TextUtils.equals(title, getTitle())) {
            setText(title);
        }
    }

    @Override
    public void setClickable(boolean isClickable) {
        super.setClickable(isClickable);
        // A clickable title gets the normal palette color, and a non-clickable one gets the dimmed
        // hint-like color of the current palette.
        if (isClickable) {
            if (isDeepTheme) {
                setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_white));
            } else {
                setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_222222));
            }
        } else {
            if (isDeepTheme) {
                setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_66ffffff));
            } else {
                setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_cccccc));
            }
        }
    }

    @Override
    public boolean isInterceptClickEvent() {
        return false;
    }

    @Override
    public View getCommonChild() {
        return this;
    }
}
