package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows the soft keyboard for a field and hides it from the activity's window. */
public class ImeHelper {
    private final Activity mActivity;
    private final InputMethodManager mImm;

    public ImeHelper(Activity activity) {
        mActivity = activity;
        mImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showIme(EditText editText) {
        editText.requestFocus();
        mImm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideIme() {
        View focus = mActivity.getCurrentFocus();
        mImm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                : mActivity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
