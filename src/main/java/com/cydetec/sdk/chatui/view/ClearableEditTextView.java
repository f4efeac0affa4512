package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A text field with a clear icon that shows while it holds text and it can be edited. */
public class ClearableEditTextView extends LinearLayout {
    private final EditText mEditText;
    private final ImageView mClearView;
    private InputStateListener mInputListener;

    public ClearableEditTextView(Context context) {
        this(context, null);
    }

    public ClearableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setSingleLine();
        mClearView = new ImageView(context);
        mClearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClearView.setVisibility(GONE);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mClearView);
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mInputListener != null) {
                    mInputListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mClearView.setVisibility(s.length() > 0 && mEditText.isEnabled() ? VISIBLE : GONE);
                if (mInputListener != null) {
                    mInputListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mInputListener != null) {
                    mInputListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setInputListener(InputStateListener listener) {
        mInputListener = listener;
    }

    public void setEnable(boolean enable) {
        mEditText.setEnabled(enable);
        mClearView.setVisibility(enable && mEditText.length() > 0 ? VISIBLE : GONE);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public String getInputText() {
        return mEditText.getText().toString();
    }

    /** A text watcher whose callbacks do nothing until overridden. */
    public static class InputStateListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
