package com.cydetec.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar: progress out of the max value set.
 */
public class CommonHorizontalProgressBar extends ProgressBar {

    public CommonHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public CommonHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setMaxValue(int maxValue) {
        setMax(maxValue);
    }
}
