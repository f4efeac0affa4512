package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Says that data failed to load; a tap asks the retry listener to load again. */
public class DataFailedView extends LinearLayout {
    private final TextView mMsgView;
    private RetryListener mRetryListener;

    public DataFailedView(Context context) {
        this(context, null);
    }

    public DataFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mMsgView = new TextView(context);
        mMsgView.setGravity(Gravity.CENTER);
        addView(mMsgView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onRetry();
                }
            }
        });
    }

    public void setErrorMsg(String msg) {
        mMsgView.setText(msg);
    }

    public void setTopMargin(int topMargin) {
        setPadding(getPaddingLeft(), topMargin, getPaddingRight(), getPaddingBottom());
    }

    public void setRetryListener(RetryListener listener) {
        mRetryListener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }
}
