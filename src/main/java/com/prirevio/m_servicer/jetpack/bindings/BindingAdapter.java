package com.prirevio.m_servicer.jetpack.bindings;

import android.view.View;

/**
 * Binding adapters of the order list layouts.
 */
public class BindingAdapter {

    /**
     * isGone hides the view (GONE), else it shows (app:isGone of the layouts).
     */
    @androidx.databinding.BindingAdapter("isGone")
    public static void bindISGone(View view, boolean isGone) {
        view.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }
}
