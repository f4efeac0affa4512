/*
 * A plain LinearLayout subclass whose three constructors only pass through to the parent, adding
 * no behavior of its own.
 */
package com.prirevio.m_servicer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ButtonLinerLayout extends LinearLayout{

    public ButtonLinerLayout(Context context) {
        super(context);
    }

    public ButtonLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
