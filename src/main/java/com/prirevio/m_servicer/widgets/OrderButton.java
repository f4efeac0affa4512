/*
 * Button with a fixed 36dp height, no elevation or press animation, and text that shrinks to fit;
 * every constructor applies the same style.
 */
package com.prirevio.m_servicer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.TextViewCompat;

import com.prirevio.m_servicer.utils.DensityUtil;

public class OrderButton extends AppCompatButton {
    public OrderButton(Context context) {
        super(context);
        initStyle();
    }

    public OrderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public OrderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    void initStyle() {
        int dimen36dp = DensityUtil.dip2px(getContext(), 36);
        setMaxHeight(dimen36dp);
        setHeight(dimen36dp);
        // Zeroing the minimum height stops the default button minimum from making the view taller
        // than 36dp.
        setMinimumHeight(0);
        setElevation(0);
        setStateListAnimator(null);
        // The text size shrinks uniformly from 14sp down to 10sp in 1sp steps to fit the fixed
        // size.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
