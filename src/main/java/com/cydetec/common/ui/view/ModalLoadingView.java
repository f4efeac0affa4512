package com.cydetec.common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.cydetec.common.ui.R;

/**
 * A blocking progress dialog over an activity: touches outside do not close it; backing out of it
 * also finishes the activity.
 */
public class ModalLoadingView extends Dialog {
    private final Activity mActivity;

    public ModalLoadingView(Activity activity) {
        super(activity, R.style.dialog_no_animation);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_ui_progress_bar);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mActivity.finish();
    }
}
