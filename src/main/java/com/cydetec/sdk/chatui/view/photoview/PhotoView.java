package com.cydetec.sdk.chatui.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/** The common UI library's zoomable image view. */
public class PhotoView extends com.cydetec.common.ui.view.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
