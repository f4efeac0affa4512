package com.cydetec.sdk.chatui.init.dv;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.bk.dynamic.core.ILocalImageGet;
import com.bk.dynamic.core.OnBitmapLoadResult;

/** Images of the dynamic cards that are drawables of the app, named "local://name". */
public class IMLocalImageGet implements ILocalImageGet {
    private static final String SCHEME = "local://";
    private final Context mContext;

    public IMLocalImageGet(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean createBitmap(String url, OnBitmapLoadResult result) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        int id = mContext.getResources().getIdentifier(url.substring(SCHEME.length()), "drawable",
                mContext.getPackageName());
        if (id == 0) {
            return false;
        }
        result.onResult(BitmapFactory.decodeResource(mContext.getResources(), id));
        return true;
    }
}
