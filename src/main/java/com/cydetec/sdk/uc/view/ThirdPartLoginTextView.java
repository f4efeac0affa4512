/*
 * A text view that toggles between two trailing arrow drawables on each click and reports the new
 * state to an optional listener. The hide flag starts false, so the show arrow appears first; each
 * accepted click flips the flag, redraws the arrow and then passes the flipped value to
 * StateListener.onHide.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;

public class ThirdPartLoginTextView extends TextView {
    private static final String TAG = "ThirdPartLoginTextView";
    private boolean hide = false;
    private Drawable drawablShow;
    private Drawable drawableHide;
    private int draweablePadding;
    private StateListener mStateListener;

    public ThirdPartLoginTextView(Context context) {
        this(context, null);
    }

    public ThirdPartLoginTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ThirdPartLoginTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        drawableHide = ContextCompat.getDrawable(getContext(), R.drawable.uc_icon_arrow_hide);
        drawablShow = ContextCompat.getDrawable(getContext(), R.drawable.uc_icon_arrow_show);
        updateDrawable();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is dropped before the flag
                // changes, so neither the arrow nor the listener sees it.
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1)
                    return;
                hide = !hide;
                updateDrawable();
                if (mStateListener != null) {
                    mStateListener.onHide(hide);
                }
            }
        });
    }

    private void updateDrawable() {
        // The relative end slot puts the arrow on the right in left-to-right layouts and on the
        // left in right-to-left ones, sized from the drawable's intrinsic bounds.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, hide ? drawableHide : drawablShow, null);
    }

    public void setStateListener(StateListener stateListener) {
        mStateListener = stateListener;
    }

    public interface StateListener {
        void onHide(boolean isHide);
    }

}
