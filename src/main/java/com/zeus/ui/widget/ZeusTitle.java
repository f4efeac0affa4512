package com.zeus.ui.widget;

import android.content.Context;

/**
 * The title of a title bar: a ZeusTextView.
 */
public class ZeusTitle extends ZeusTextView {

    public ZeusTitle(Context context) {
        super(context);
    }
}
