package com.cydetec.sdk.analytics.dependency;

import android.view.View;

/**
 * A click listener that is told of a click before the SDK records it, so it can put the view's
 * analytics data in place first.
 */
public interface AnalyticsOnClickListener extends View.OnClickListener {

    void onPreClick(View view);
}
