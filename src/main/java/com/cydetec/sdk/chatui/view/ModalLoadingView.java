package com.cydetec.sdk.chatui.view;

import android.app.Activity;
import android.content.Context;

/** The common UI library's blocking progress dialog, opened from a context that is an activity. */
public class ModalLoadingView extends com.cydetec.common.ui.view.ModalLoadingView {
    public ModalLoadingView(Context context) {
        super((Activity) context);
    }
}
