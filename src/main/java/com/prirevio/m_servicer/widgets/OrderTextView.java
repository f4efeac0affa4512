/*
 * Text view whose text auto-sizes between 10sp and 14sp in 1sp steps, applied from both
 * constructors; XML inflation uses the two-argument one.
 */
package com.prirevio.m_servicer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

public class OrderTextView extends AppCompatTextView {
    public OrderTextView(Context context) {
        super(context);
        initStyle();
    }

    public OrderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    void initStyle() {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
