package com.prirevio.m_servicer.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prirevio.m_servicer.R;

/**
 * The state shown over a web page that did not load: a failed load, or no network.
 */
public class ProgressLayout extends FrameLayout {

    private final TextView mTvState;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTvState = new TextView(context);
        mTvState.setId(R.id.progress_layout_state);
        mTvState.setGravity(Gravity.CENTER);
        mTvState.setTextColor(ContextCompat.getColor(context, R.color.progress_layout_text));
        addView(mTvState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The page failed to load although the network is up. */
    public void showFailed() {
        show(R.string.progress_layout_failed);
    }

    /** The page failed to load as there is no network. */
    public void showNetError() {
        show(R.string.progress_layout_net_error);
    }

    private void show(int textRes) {
        mTvState.setText(textRes);
        setVisibility(VISIBLE);
    }
}
