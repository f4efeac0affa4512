package com.cydetec.common.browser.util;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, ImageView imageView, String url);
}
