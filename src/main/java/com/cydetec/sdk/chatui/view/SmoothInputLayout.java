package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A vertical layout that switches between the soft keyboard and an input pane (its last child: emoticons,
 * functions, phrases) below an input field, and tells a listener when the keyboard shows or hides.
 */
public class SmoothInputLayout extends LinearLayout {
    private EditText mInputView;
    private OnKeyboardChangeListener mListener;
    private boolean mKeyboardShown;

    public SmoothInputLayout(Context context) {
        super(context);
    }

    public SmoothInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputView(EditText inputView) {
        mInputView = inputView;
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        boolean shown = visible.height() > 0 && visible.height() < getRootView().getHeight() * 3 / 4;
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) {
                mListener.onKeyboardChanged(shown);
            }
        }
    }

    public void showKeyboard() {
        closeInputPane();
        if (mInputView != null) {
            mInputView.requestFocus();
            imm().showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** @param clearFocus also takes the focus from the input field */
    public void closeKeyboard(boolean clearFocus) {
        imm().hideSoftInputFromWindow(getWindowToken(), 0);
        if (clearFocus && mInputView != null) {
            mInputView.clearFocus();
        }
    }

    /** @param focus keeps the focus in the input field while the pane shows */
    public void showInputPane(boolean focus) {
        closeKeyboard(!focus);
        View pane = pane();
        if (pane != null) {
            pane.setVisibility(VISIBLE);
        }
    }

    public void closeInputPane() {
        View pane = pane();
        if (pane != null) {
            pane.setVisibility(GONE);
        }
    }

    public boolean isInputPaneOpen() {
        View pane = pane();
        return pane != null && pane.getVisibility() == VISIBLE;
    }

    private View pane() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private InputMethodManager imm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean isKeyboardShown);
    }
}
