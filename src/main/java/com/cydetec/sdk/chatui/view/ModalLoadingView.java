package com.cydetec.sdk.chatui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** The common UI library's blocking progress dialog, opened from a context that is an activity. */
public class ModalLoadingView extends com.cydetec.common.ui.view.ModalLoadingView {
    public ModalLoadingView(Context context) {
        super((Activity) context);
    }

    /** Shows the dialog with {@code text} under its spinner. */
    public void show(String text) {
        show();
        TextView textView = findViewById(com.cydetec.common.ui.R.id.loading_text);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }
}
