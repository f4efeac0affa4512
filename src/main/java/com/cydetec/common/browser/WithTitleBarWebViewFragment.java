package com.cydetec.common.browser;

import android.content.Context;
import android.widget.ImageView;

import com.cydetec.common.browser.util.ImageLoader;
import com.cydetec.imageloader2.loader.LJImageLoader;

/**
 * The web page with the title bar (back, close, title, right buttons) and the JS bridge; right
 * buttons with an image url load it through the app's image loader.
 */
public abstract class WithTitleBarWebViewFragment extends AuthorityWebViewFragment {
    public WithTitleBarWebViewFragment() {
        setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, ImageView imageView, String url) {
                LJImageLoader.with(context).url(url).into(imageView);
            }
        });
    }
}
