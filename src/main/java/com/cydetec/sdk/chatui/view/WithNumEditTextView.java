package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A multi-line field with a "typed/maximum" count under it. */
public class WithNumEditTextView extends LinearLayout {
    private final EditText mEditText;
    private final TextView mNumView;
    private TextWatcher mExternalWatcher;
    private int mMaxLength = 100;
    private boolean mSaveEnable = true;

    public WithNumEditTextView(Context context) {
        this(context, null);
    }

    public WithNumEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mEditText = new EditText(context);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mNumView = new TextView(context);
        mNumView.setGravity(Gravity.END);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mNumView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNum();
            }
        });
        setMaxLength(mMaxLength);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        removeTextChangedListener();
        mExternalWatcher = watcher;
        mEditText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener() {
        if (mExternalWatcher != null) {
            mEditText.removeTextChangedListener(mExternalWatcher);
            mExternalWatcher = null;
        }
    }

    /** Whether what is typed here may be saved. */
    public void setSaveEnable(boolean enable) {
        mSaveEnable = enable;
    }

    public void setEditMarginAndHeight(int left, int top, int right, int bottom, float heightDp) {
        LayoutParams lp = (LayoutParams) mEditText.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        lp.height = Math.round(heightDp * getResources().getDisplayMetrics().density);
        mEditText.setLayoutParams(lp);
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        updateNum();
    }

    public void setEditBackground(Drawable background) {
        mEditText.setBackground(background);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setEditPadding(int left, int top, int right, int bottom) {
        mEditText.setPadding(left, top, right, bottom);
    }

    private void updateNum() {
        mNumView.setText(mEditText.length() + "/" + mMaxLength);
    }

    /** The text the field starts with. */
    public void setInitPhrase(String text) {
        mEditText.setText(text);
    }
}
