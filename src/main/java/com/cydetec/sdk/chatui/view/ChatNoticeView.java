package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** Flips through notices one line at a time; a tap tells the listener which notice was showing. */
public class ChatNoticeView extends ViewFlipper {
    private OnNoticeClickListener mListener;

    public ChatNoticeView(Context context) {
        super(context);
    }

    public ChatNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setNotices(List<String> notices) {
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setSingleLine();
            textView.setText(notices.get(i));
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onNotieClick(position, ((TextView) v).getText().toString());
                    }
                }
            });
            addView(textView);
        }
    }

    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        mListener = listener;
    }

    public interface OnNoticeClickListener {
        void onNotieClick(int position, String notice);
    }
}
