/*
 * Loading dialog that shows a progress bar over an Activity. Touching outside does not dismiss it,
 * and pressing back closes it and also finishes the Activity.
 */
package com.ke.crashly.uploadView.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ke.crashly.globalinfo.R;

public class ModalLoadingView extends Dialog {
    private Activity mContext;
    private ProgressBar mProgressBar;
    private View mView;

    public ModalLoadingView(Activity context) {
        super(context, R.style.dialog_no_animation);
        mContext = context;
        // Inflated without a parent here and attached in onCreate, so mProgressBar exists before
        // the first show.
        mView = LayoutInflater.from(context).inflate(R.layout.common_ui_progress_bar, null);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(false);
    }

    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
        super.show();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the dialog has handled back, so leaving the dialog also leaves the screen.
        mContext.finish();
    }


}
